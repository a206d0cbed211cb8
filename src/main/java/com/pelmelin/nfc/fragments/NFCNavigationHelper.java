/*
 * Maps a ReflectionUtils.NFC value to the fragment class that shows it: NFC to NfcReadFragment,
 * NFC_RESULT to NFCResultPagerFragment.
 */
package com.pelmelin.nfc.fragments;

import com.pelmelin.core.fragments.BaseFragment;
import com.pelmelin.core.utils.ReflectionUtils;

import strings.StringDecoder;

public class NFCNavigationHelper {
    public static Class<? extends BaseFragment> getFragmentClass(ReflectionUtils.NFC nfc) {
        switch (nfc) {
            case NFC:
                return NfcReadFragment.class;
            case NFC_RESULT:
                return NFCResultPagerFragment.class;
        }

        // Reached for any constant without a case; the message ends with that constant's name.
        throw new IllegalStateException(StringDecoder.decode(26488) + nfc.name());
    }
}
