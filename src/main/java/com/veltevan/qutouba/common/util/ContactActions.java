/*
 * Starts system apps for dialing, email, SMS and saving a contact, and shows a toast when a launch
 * fails. showPhoneOptions builds a contact Bundle with ContactBuilder and passes it to
 * showContactOptions. That method shows an action sheet and sends the chosen item id to either an
 * insert intent or an insert-or-edit intent.
 */
package com.veltevan.qutouba.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.R;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;

import java.util.List;

/**
 * 联系人相关
 */

public class ContactActions {


    /**
     * 拨打电话
     */
    public static final void dialPhone(Context context, String phone) {
        // A null or empty number returns without any feedback. ACTION_DIAL only fills in the
        // dialer, so no call permission is needed.
        if (TextUtils.isEmpty(phone))
            return;
        //去掉空白字符
        phone = phone.trim();

        try {
            context.startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phone)));
        } catch (Exception e) {
            // Every launch error, not only a missing dialer, ends in this same toast.
            ToastUtil.showToast(context, "拨号失败");
        }
    }


    /**
     * A missing mail app and any other launch error get different toasts. The
     * ActivityNotFoundException catch has to come first, because Java rejects it as unreachable
     * after the general Exception catch.
     */
    public static void sendEmail(Context context, String emailAddress) {
        String uri = "mailto:" + emailAddress;
        Uri emailUri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, "没有可用的邮件客户端");
        } catch (Exception e) {
            ToastUtil.showToast(context, "启动邮件客户端失败");
        }
    }

    /**
     * Joins the recipients with ';' and sends one message to all of them; for example, ["a","b"]
     * becomes "a;b". The builder's capacity assumes about 12 chars per number. An empty list
     * produces an empty address.
     */
    public static void sendSmsList(Context context, List<String> smsToList, String content) {
        StringBuilder stringBuilder = new StringBuilder(12 * smsToList.size());
        int size = smsToList.size();
        for (int i = 0; i < size; i++) {
            if (i != 0)
                stringBuilder.append(';');
            stringBuilder.append(smsToList.get(i));
        }
        sendSms(context, stringBuilder.toString(), content);
    }

    /**
     * 发送短信
     */
    public static void sendSms(Context context, String mobile, String content) {
        // The number goes both into the smsto: data URI and into the "address" extra, and the text
        // goes into "sms_body".
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.putExtra("address", mobile);
        intent.putExtra("sms_body", content);
        intent.setData(Uri.parse("smsto:" + mobile));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(context, "启动短信失败");
        }
    }

    /**
     * Stores the number as a work phone, together with the name. ContactBuilder leaves an empty
     * name or empty phone out of the Bundle.
     */
    public static void showPhoneOptions(Activity activity, String phone, String name) {
        Bundle bundle = ContactBuilder.create()
                .setName(name)
                .addPhone(phone, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .build();
        showContactOptions(activity, bundle, phone);
    }

    /**
     * 调用系统联系人相关
     * 插入新的联系人。
     * 编辑联系人或插入联系人
     */
    public static void showContactOptions(final Activity activity,
                                          final Bundle extras, String content) {
        // Item ids 0 and 1 must match the cases in the switch below, which map them to a new
        // contact and an existing contact.
        final ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.addTitle(activity.getString(R.string.may_be_is_phone_number, content));
        dialog.addItem(0, activity.getString(R.string.create_new_contact));
        dialog.addItem(1, activity.getString(R.string.save_already_contact));
        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View view, int position, ActionSheetDialog.ActionSheetItem item) {
                dialog.dismiss();
                switch (item.id) {
                    case 0:
                        insertNewContact(activity, extras);
                        break;
                    case 1:
                        insertOrEditContact(activity, extras);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Neither insert helper catches launch errors. On a device with no contacts app, startActivity
     * throws ActivityNotFoundException from inside the item click.
     */
    private static void insertOrEditContact(Context context, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType("vnd.android.cursor.item/contact");
        intent.setType("vnd.android.cursor.item/raw_contact");
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    private static void insertNewContact(Context context, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        intent.setType("vnd.android.cursor.dir/person");
        intent.putExtras(extras);
        context.startActivity(intent);
    }


}
