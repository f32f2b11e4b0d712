/*
 * Permission grant listener for the contact search, dispatched by a selector reduced modulo a
 * value from OffsetSource.baseOffset(). One case does nothing, and the other calls
 * owner.getContact with the saved promise id.
 */
package com.qualenex.onedaycar.webkit;

import com.qualenex.onedaycar.utils.PermissionHelper;

import integrity.OffsetSource;

public class SearchContactsGrantListener implements PermissionHelper.OnGrantListener {

    public final AndroidBridge owner;
    public final String promiseId;

    public SearchContactsGrantListener(AndroidBridge androidBridge, String promiseId) {
        this.owner = androidBridge;
        this.promiseId = promiseId;
    }

    @Override
    public Object dispatch(int i, Object... args) {
        switch (i % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 2345:
                return null;
            // This case calls getContact, the same bridge method ContactsGrantListener uses, with
            // the stored id.
            case 2395:
                this.owner.getContact(this.promiseId);
                return null;
            default:
                return null;
        }
    }
}
