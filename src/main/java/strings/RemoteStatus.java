package strings;

import android.os.IInterface;

public interface RemoteStatus extends IInterface {
    int getMode();

    int getLevel();

    int getCode();

    boolean isReady();

}
