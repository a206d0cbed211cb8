/*
 * Immutable Android Parcelable that holds a session id, a verify token, a risk profile and the
 * number of attempts left. writeToParcel and the private Parcel constructor, which is reached
 * through CREATOR, must write and read the four fields in the same order so that a round trip
 * restores each one.
 */
package nl.galtatia.iddoc.connector.data;

import android.os.Parcel;
import android.os.Parcelable;

import strings.StringDecoder;

@Deprecated
public class VerifyToken implements Parcelable {
    private final String sessionId;
    private final String verifyToken;
    private final String riskProfile;
    private final int attemptsLeft;

    public int getAttemptsLeft() {
        return this.attemptsLeft;
    }

    public String getRiskProfile() {
        return this.riskProfile;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getVerifyToken() {
        return this.verifyToken;
    }

    @Override
    public String toString() {
        // Joins decoded prefixes with the token and the risk profile, each followed by a quote,
        // and then the attempt count. The session id is left out of this text.
        return StringDecoder.decode(8738) + this.verifyToken + '\'' + StringDecoder.decode(8739) + this.riskProfile + '\'' + StringDecoder.decode(8740) + this.attemptsLeft + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writing order here is the wire order. The Parcel constructor reads back in exactly this
        // sequence, so reordering either side would put values into the wrong fields.
        parcel.writeString(this.sessionId);
        parcel.writeString(this.verifyToken);
        parcel.writeString(this.riskProfile);
        parcel.writeInt(this.attemptsLeft);
    }

    public VerifyToken(String sessionId, String verifyToken, String riskProfile, int attemptsLeft) {
        this.sessionId = sessionId;
        this.verifyToken = verifyToken;
        this.riskProfile = riskProfile;
        this.attemptsLeft = attemptsLeft;
    }

    private VerifyToken(Parcel parcel) {
        sessionId = parcel.readString();
        verifyToken = parcel.readString();
        riskProfile = parcel.readString();
        attemptsLeft = parcel.readInt();
    }

    /**
     * Android uses this creator to rebuild instances. It goes through the private constructor, so
     * the read order there must match writeToParcel.
     */
    public static final Parcelable.Creator<VerifyToken> CREATOR = new Parcelable.Creator<VerifyToken>() {
        @Override
        public VerifyToken createFromParcel(Parcel parcel) {
            return new VerifyToken(parcel);
        }

        @Override
        public VerifyToken[] newArray(int size) {
            // Returns an array of nulls of the requested size, which is what Parcelable.Creator
            // expects for typed array unmarshalling.
            return new VerifyToken[size];
        }
    };
}
