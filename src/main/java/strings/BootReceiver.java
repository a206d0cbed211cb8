package strings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	private native void a(Context context, Intent intent);

	@Override
	public void onReceive(Context context, Intent intent) {
		a(context, intent);
	}
}
