/*
 * Keeps messenger items as one JSON array, read and written through ListenerIdProvider's messages
 * string. saveMessages, loadUserMessages and removeOldMessages each build a Gson with a
 * RuntimeTypeAdapterFactory that picks the MessengerItem subclass from the "type" property, so
 * text, audio, image and response items come back as their own classes. saveMessages merges new
 * items into the store by message id. loadUserMessages filters the stored items by the current
 * user id. removeOldMessages rewrites the store with only the items dated less than 90 days ago.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppLog;
import preferences.UserPreferences;
import com.obvetix.radiolikemee.commons.RuntimeTypeAdapterFactory;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.AudioItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.ImageItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.MessengerItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.ResponseTextItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.TextItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessengerStorage {

    private final static String TAG = "m3.g";

    /**
     * Merges messages into the stored list: items whose id is already stored are skipped, and the
     * rest are appended after the stored ones in their given order. The set of known ids comes
     * only from the stored list, so two new items that share an id are both added. No exception is
     * caught here.
     */
    public static void saveMessages(Context context, List<MessengerItem> messages) {
        RuntimeTypeAdapterFactory<MessengerItem> adapter = RuntimeTypeAdapterFactory.of(MessengerItem.class, "type")
                .registerSubtype(TextItem.class, "TextItem")
                .registerSubtype(AudioItem.class, "AudioItem")
                .registerSubtype(ImageItem.class, "ImageItem")
                .registerSubtype(ResponseTextItem.class, "ResponseTextItem");
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(adapter)
                .create();
        Type type = new TypeToken<List<MessengerItem>>() {
        }.getType();

        ArrayList<MessengerItem> messageList = gson.fromJson(ListenerIdProvider.getMessages(context), type);
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < messageList.size(); i++) {
            // An item read without a type gets its runtime class's simple name, which is the same
            // as the label registered for that class above.
            if (messageList.get(i).getType() == null) {
                messageList.get(i).setType(messageList.get(i).getClass().getSimpleName());
                AppLog.debug("TYPE:", messageList.get(i).getType());
            }
            list.add(messageList.get(i).getMessageId());
        }
        for (int i = 0; i < messages.size(); i++) {
            // New items get the same class-name type before they are stored.
            if (messages.get(i).getType() == null) {
                messages.get(i).setType(messages.get(i).getClass().getSimpleName());
            }
            if (!list.contains(messages.get(i).getMessageId())) {
                messageList.add(messages.get(i));
            }
        }
        // The merged list replaces the whole stored string rather than being appended to it.
        JsonElement jArray = new Gson().toJsonTree(messageList).getAsJsonArray();
        ListenerIdProvider.setMessages(context, jArray.toString());
        AppLog.debug(TAG + "Add all", jArray.toString());
    }

    /**
     * Returns the stored items whose user id equals the current user's. TextUtils.equals treats
     * two nulls as equal, so when no user id is set, items without one are returned. Any exception
     * while reading or parsing gives an empty list.
     */
    public static ArrayList<MessengerItem> loadUserMessages(Context context) {
        try {
            AppLog.debug(TAG, ListenerIdProvider.getMessages(context));
            RuntimeTypeAdapterFactory<MessengerItem> adapter = RuntimeTypeAdapterFactory.of(MessengerItem.class, "type")
                    .registerSubtype(TextItem.class, "TextItem")
                    .registerSubtype(AudioItem.class, "AudioItem")
                    .registerSubtype(ImageItem.class, "ImageItem")
                    .registerSubtype(ResponseTextItem.class, "ResponseTextItem");


            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(adapter)
                    .create();
            Type type = new TypeToken<List<MessengerItem>>() {
            }.getType();

            ArrayList<MessengerItem> messageList = gson.fromJson(ListenerIdProvider.getMessages(context), type);
            ArrayList<MessengerItem> list = new ArrayList<>();

            for (int i = 0; i < messageList.size(); i++) {
                if (TextUtils.equals(UserPreferences.getInstance(context).getUserId(), messageList.get(i).getUserId())) {
                    list.add(messageList.get(i));
                }
            }

            return list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Runs only when a non-empty user id is set, but it ages the messages of all users alike. Each
     * date is parsed as dd-MM-yyyy HH:mm, and an item whose date fails to parse is dropped. Any
     * other exception is swallowed.
     */
    public static void removeOldMessages(Context context) {
        try {
            if (UserPreferences.getInstance(context).getUserId() != null && !TextUtils.equals(UserPreferences.getInstance(context).getUserId(), "")) {
                ArrayList<MessengerItem> tempList = new ArrayList<>();
                RuntimeTypeAdapterFactory<MessengerItem> adapter = RuntimeTypeAdapterFactory.of(MessengerItem.class, "type")
                        .registerSubtype(TextItem.class, "TextItem")
                        .registerSubtype(AudioItem.class, "AudioItem")
                        .registerSubtype(ImageItem.class, "ImageItem")
                        .registerSubtype(ResponseTextItem.class, "ResponseTextItem");


                Gson gson = new GsonBuilder()
                        .registerTypeAdapterFactory(adapter)
                        .create();
                Type type = new TypeToken<List<MessengerItem>>() {
                }.getType();

                ArrayList<MessengerItem> messageList = gson.fromJson(ListenerIdProvider.getMessages(context), type);

                for (int i = 0; i < messageList.size(); i++) {
                    Date dateMessage = null;

                    SimpleDateFormat dta = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    try {
                        dateMessage = dta.parse(messageList.get(i).getDate());

                        Date date3 = new Date(System.currentTimeMillis());

                        long diff = date3.getTime() - dateMessage.getTime();
                        // Counts whole days by integer division. An item 89 days and 23 hours old
                        // gives 89 and is kept, one 90 days old gives 90 and is dropped, and a
                        // future date gives a negative count and is kept.
                        long diffDays = diff / (24 * 60 * 60 * 1000);

                        if (diffDays < 90) {
                            tempList.add(messageList.get(i));
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                // Clearing first makes saveMessages read an empty array, so the store ends up
                // holding exactly tempList.
                clearMessages(context);
                saveMessages(context, tempList);

            }
        } catch (Exception e) {

        }
    }

    public static void clearMessages(Context context) {
        // Writes an empty JSON array, which the reading methods parse as an empty list.
        ListenerIdProvider.setMessages(context, "[]");
    }

}
