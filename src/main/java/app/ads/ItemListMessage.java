/*
 * Lite message holding a header, a count, a list of ListItem entries and two byte fields. A static
 * default instance is registered with LiteMessage at class load and serves as the template for
 * builders. addItem mutates the list copy-on-write, and dispatch answers numbered framework
 * requests for the initialization flag, schema, new instances, builder and default instance.
 */
package app.ads;

import java.util.Objects;

public final class ItemListMessage extends LiteMessage implements MessageMarker {
    private static final ItemListMessage DEFAULT_INSTANCE;
    private int presenceBits;
    private ItemListHeader header;
    private int count;
    private byte memoizedIsInitialized;
    private MessageList items;
    private ByteData firstBytes;
    private ByteData secondBytes;

    static {
        ItemListMessage defaultInstance = new ItemListMessage();
        LiteMessage.registerDefaultInstance(ItemListMessage.class, defaultInstance);
        DEFAULT_INSTANCE = defaultInstance;
    }

    public ItemListMessage() {
        memoizedIsInitialized = 2;
        // Starts on the shared empty list, which is why addItem copies before adding.
        items = ArrayMessageList.EMPTY;
        firstBytes = ByteData.EMPTY;
        secondBytes = firstBytes;
    }

    public static ItemListBuilder newBuilder() {
        return (ItemListBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ItemListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void addItem(ItemListMessage itemListMessage, ListItem item) {
        Objects.requireNonNull(item);
        MessageList items = itemListMessage.items;
        // A shared or frozen list is replaced by a mutable copy so other messages sharing it are
        // not changed.
        if (!items.isModifiable()) {
            itemListMessage.items = LiteMessage.mutableCopyOf(items);
        }
        itemListMessage.items.add(item);
    }

    @Override
    public final Object dispatch(int i, Object object, Object fuse) {
        String vec = "";
        // Shifted by one, so request 1 returns the flag, 3 the schema, 4 a new message, 5 a
        // builder and 6 the default; request 2 or any unlisted number falls through.
        switch (i - 1) {
            case 0:
                return memoizedIsInitialized;
            case 2: {
                return new MessageSchema(DEFAULT_INSTANCE, "", new Object[]{vec, vec, vec, ListItem.class, vec, vec, vec});
            }
            case 3: {
                return new ItemListMessage();
            }
            case 4:
                return new ItemListBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
        // Any other request records whether the message is initialized.
        memoizedIsInitialized = object == null ? (byte) 0 : (byte) 1;
        return null;
    }
}
