/*
 * Builds, one chained call at a time, a Bundle keyed for the ContactsContract insert intents.
 * Phones and emails each fill up to three slots (primary, secondary, tertiary) in call order, each
 * tracked by its own counter. Only one postal address is stored. Empty values are skipped without
 * using up a slot. build returns the Bundle the builder keeps writing to.
 */
package com.veltevan.qutouba.common.util;

import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * 用于生成型数据结构的支持，连续添加
 */

public class ContactBuilder {

    /**
     * Index of the last of the three slots (primary, secondary, tertiary); a fourth add is ignored.
     */
    private static int LAST_SLOT = 2;

    /**
     * The same Bundle is returned by build, so an add made after build changes a Bundle that has
     * already been handed out.
     */
    private Bundle extras;

    private ContactBuilder() {
        extras = new Bundle();
    }

    /**
     * Number of slots used for each kind. A counter picks the next key pair and grows only when an
     * add succeeds.
     */
    private int postalCount;
    private int emailCount;
    private int phoneCount;

    public static ContactBuilder create() {
        return new ContactBuilder();
    }

    public ContactBuilder setName(String name) {
        if (!TextUtils.isEmpty(name))
            extras.putString(ContactsContract.Intents.Insert.NAME, name);
        return this;
    }


    public ContactBuilder addPhone(String phone, int type) {
        if (TextUtils.isEmpty(phone))
            return this;

        // Counts 0, 1 and 2 map to the three key pairs below, so a fourth phone returns here and
        // the default branch is never reached.
        if (phoneCount > LAST_SLOT)
            return this;

        String intentExtraKey = null;
        String intentExtraTypeKey = null;

        switch (phoneCount) {
            case 0:
                intentExtraKey = ContactsContract.Intents.Insert.PHONE;
                intentExtraTypeKey = ContactsContract.Intents.Insert.PHONE_TYPE;
                break;
            case 1:
                intentExtraKey = ContactsContract.Intents.Insert.SECONDARY_PHONE;
                intentExtraTypeKey = ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE;
                break;
            case 2:
                intentExtraKey = ContactsContract.Intents.Insert.TERTIARY_PHONE;
                intentExtraTypeKey = ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE;
                break;
            default:
                break;
        }

        // Stores the number and its type under matching keys; for example, the second call writes
        // SECONDARY_PHONE and SECONDARY_PHONE_TYPE.
        extras.putString(intentExtraKey, phone);
        extras.putInt(intentExtraTypeKey, type);
        phoneCount++;
        return this;
    }

    /**
     * Same slot rules as addPhone, using EMAIL, SECONDARY_EMAIL and TERTIARY_EMAIL.
     */
    public ContactBuilder addEmail(String email, int type) {
        if (TextUtils.isEmpty(email))
            return this;

        String intentExtraKey = null;
        String intentExtraTypeKey = null;

        if (emailCount > LAST_SLOT)
            return this;

        switch (emailCount) {
            case 0:
                intentExtraKey = ContactsContract.Intents.Insert.EMAIL;
                intentExtraTypeKey = ContactsContract.Intents.Insert.EMAIL_TYPE;
                break;
            case 1:
                intentExtraKey = ContactsContract.Intents.Insert.SECONDARY_EMAIL;
                intentExtraTypeKey = ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE;
                break;
            case 2:
                intentExtraKey = ContactsContract.Intents.Insert.TERTIARY_EMAIL;
                intentExtraTypeKey = ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE;
                break;
            default:
                break;
        }

        extras.putString(intentExtraKey, email);
        extras.putInt(intentExtraTypeKey, type);
        emailCount++;
        return this;
    }

    /**
     * Only the first non-empty address is stored. Later calls return before they touch the Bundle.
     */
    public ContactBuilder addPostal(String postalAddress, int type) {
        if (TextUtils.isEmpty(postalAddress))
            return this;

        String intentExtraKey = null;
        String intentExtraTypeKey = null;

        // 只能添加一个地址
        if (postalCount >= 1)
            return this;

        switch (postalCount) {
            case 0:
                intentExtraKey = ContactsContract.Intents.Insert.POSTAL;
                intentExtraTypeKey = ContactsContract.Intents.Insert.POSTAL_TYPE;
                break;

        }

        extras.putString(intentExtraKey, postalAddress);
        extras.putInt(intentExtraTypeKey, type);
        postalCount++;
        return this;
    }


    public Bundle build() {
        return extras;
    }
}
