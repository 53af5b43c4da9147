/*
 * Reads contacts from the phone's contacts provider and from the SIM (icc/adn) provider into one
 * list of maps, then sorts that list by a one-letter key taken from each name's pinyin.
 * getPhoneAllContacts runs both queries with the same projection and passes each cursor to
 * getSimAllContacts. That method appends qualifying rows to the shared list and closes the cursor.
 * contactComparator then orders the maps by their "Sort" value. The result is null when no
 * activity was supplied.
 */
package com.meltavel.huizhixin.phone.tool;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.britevo.library.utils.PinyinUtil;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @描述 联系人工具类
 */
public class StephenContactsTool {
    /**
     * Supplies the ContentResolver for both the queries and the photo lookups; when it is null,
     * getPhoneAllContacts returns null rather than an empty list.
     */
    private BaseLocalActivity context = null;
    // 联系人显示名称
    private final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 电话号码
    private final int PHONES_NUMBER_INDEX = 1;
    // 头像ID
    private final int PHONES_PHOTO_ID_INDEX = 2;
    // 联系人的ID
    private final int PHONES_CONTACT_ID_INDEX = 3;
    /**
     * The order of these columns defines the index constants above: 0 name, 1 number, 2 photo ID,
     * 3 contact ID. Reordering one means reordering the other, and the SIM query reuses this same
     * projection.
     */
    private final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};

    public StephenContactsTool(BaseLocalActivity context) {
        super();
        this.context = context;
    }

    // 得到手机通讯录联系人信息
    public ArrayList<Map<String, Object>> getPhoneAllContacts() {
        // Stays null when there is no context, so callers must tell "no activity" (null) apart
        // from "no contacts" (empty list).
        ArrayList<Map<String, Object>> list = null;
        if (context != null) {
            list = new ArrayList<Map<String, Object>>();
            //得到ContentResolver对象
            ContentResolver cr = context.getContentResolver();

            //取得电话本中开始一项的光标
            Cursor cursor = cr.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            // Both cursors append to the same list with no deduplication, so a contact stored on
            // both phone and SIM appears twice.
            getSimAllContacts(list, cursor);

            //取得sim联系人
            Cursor cur = cr.query(Uri.parse("content://icc/adn"), PHONES_PROJECTION, null, null, null);
            // If this query yields a null cursor, getSimAllContacts adds nothing and the phone
            // contacts are still returned.
            getSimAllContacts(list, cur);

            // 名字排序
            Collections.sort(list, new contactComparator());
        }
        return list;
    }

    // 读取光标中的联系人信息
    private void getSimAllContacts(ArrayList<Map<String, Object>> list, Cursor cursor) {
        // A null cursor contributes no rows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //取得联系人名字
                int nameFieldColumnIndex = PHONES_DISPLAY_NAME_INDEX;
                String name = cursor.getString(nameFieldColumnIndex);

                //检测名称和名称排序
                PinyinUtil py = PinyinUtil.getInstance();
                String pinying = py.getFullSpell(name);
                String sort_key = "#";
                // A row is kept only if its pinyin has at least two characters, and its key is
                // that pinyin's first letter, upper-cased. For example, "zhangsan" gives "Z",
                // while "3lin" gives "3", which is then mapped to "#".
                if (!TextUtils.isEmpty(pinying) && pinying.length() >= 2) {
                    sort_key = pinying.toUpperCase().substring(0, 1);
                    // 数字开头的归入"#"
                    if (sort_key.equals("0") || sort_key.equals("1") || sort_key.equals("2") || sort_key.equals("3") || sort_key.equals("4") || sort_key.equals("5") || sort_key.equals("6") || sort_key.equals("7") || sort_key.equals("8") || sort_key.equals("9")) {
                        sort_key = "#";
                    }
                } else {
                    // Rows with empty or one-character pinyin are dropped before their number is
                    // even read.
                    continue;
                }

                //取得电话号码
                int numberFieldColumnIndex = PHONES_NUMBER_INDEX;
                String number = cursor.getString(numberFieldColumnIndex);
                // Rows without a phone number are skipped as well.
                if (!TextUtils.isEmpty(number)) {
                    //头像
                    Bitmap contactPhoto = null;
                    //获得联系人的头像ID
                    long photoId = cursor.getLong(PHONES_PHOTO_ID_INDEX);
                    // The photo is loaded only for a positive photo ID; otherwise contactPhoto
                    // stays null in the map.
                    if (photoId > 0) {
                        // 由联系人ID得到联系人URI
                        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, cursor.getLong(PHONES_CONTACT_ID_INDEX));
                        //得到联系人头像Bitamp
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
                        // The stream is closed after decoding, and a close failure is only
                        // printed, so the decoded bitmap is still kept.
                        contactPhoto = BitmapFactory.decodeStream(input);
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Consumers read these four keys; "contactPhoto" may hold null.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("Name", name);
                    map.put("phoneNumber", number);
                    map.put("contactPhoto", contactPhoto);
                    map.put("Sort", sort_key);
                    list.add(map);
                }
            }
            // The cursor is closed here, so callers hand it over and must not reuse it.
            cursor.close();
        }
    }

    // 排名类
    private class contactComparator implements Comparator {
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public int compare(Object lhs, Object rhs) {
            // Only the "Sort" letters are compared. Because Collections.sort is stable, entries
            // sharing a letter keep their query order, with phone contacts ahead of SIM ones.
            Map<String, Object> c1 = (Map<String, Object>) lhs;
            Map<String, Object> c2 = (Map<String, Object>) rhs;
            // A new collator is fetched for every comparison.
            Comparator cmp = Collator.getInstance(Locale.ENGLISH);
            return cmp.compare(c1.get("Sort"), c2.get("Sort"));
        }
    }
}
