/*
 * Builds and maintains the upgrade tree, whose rows alternate between 4 and 3 slots. loadFromJson
 * reads progress_items.json, validates the row sizes and key uniqueness, and numbers the columns.
 * It then drops empty placeholders, links each item to its neighbours in the next row as parent
 * and child, indexes the items by key and attaches localized descriptions. Items move from CLOSED
 * to AVAILABLE to OWN through itemOwned, which opens the children of the bought item. correct
 * repairs stored states so they agree with parent ownership. Rows and the index stay empty until
 * loadFromJson succeeds.
 */
package com.soldatix.magnetter.data.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.soldatix.common.i18n.Localization;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.events.model.ProgressItemOpenedInfo;
import com.soldatix.magnetter.events.model.ProgressModelUpdatedInfo;

import java.util.HashSet;
import java.util.Iterator;

public class ProgressModel {

    public static final int VERSION = 1;
    private static final String TAG = ProgressModel.class.getSimpleName();

    /**
     * Row index parity is 0-based: rows 0, 2, 4 hold 4 slots and rows 1, 3 hold 3.
     */
    private static final int COLUMNS_IN_ODD_ROW = 3;
    private static final int COLUMNS_IN_EVEN_ROW = 4;

    /**
     * Derived from rows by indexItems; it must be rebuilt whenever rows is replaced.
     */
    private final ObjectMap<String, Item> itemsIndex = new ObjectMap<>();

    private final Array<Row> rows = new Array<>();

    public Array<Row> getRows() {
        return rows;
    }

    /** Note: if item was not found will return null. */
    public ProgressModel.Item findItemByKey(String itemKey) {
        return itemsIndex.get(itemKey);
    }

    /**
     * Not the best thing to call frequently.
     * Does not return actual reference.
     */
    public Array<ProgressModel.Item> getItems() {
        // The capacity comes from the index size. The returned Array is new, but it holds the same
        // Item objects, so state changes on them are shared.
        Array<ProgressModel.Item> result = new Array<>(itemsIndex.size);
        for (ProgressModel.Row row : rows) {
            for (ProgressModel.Item item : row.items) {
                result.add(item);
            }
        }
        return result;
    }

    /** Checks items state. For example, if some of items is falsy marked as available it will be closed.
     * @return true if data was broken and has been updated. */
    public boolean correct() {
        // Rows are walked top-down, so a parent closed earlier in this pass counts as unowned for
        // its children. For example, if an OWN item has no owned parent, it is closed, and a child
        // that only it owned is then closed later in the same call.
        boolean dataUpdated = false;

        for (int i = 0; i < rows.size; i++) {
            Row row = rows.get(i);

            for (int j = 0; j < row.items.size; j++) {
                Item item = row.items.get(j);

                // First-row items have no parents and are never checked further; a CLOSED one is
                // opened without marking data as updated, and OWN stays OWN.
                if (i == 0 && item.state == Item.State.CLOSED) {
                    item.state = Item.State.AVAILABLE;
                    continue;
                }

                boolean hasLeftParent = item.leftParent != null;
                boolean hasRightParent = item.rightParent != null;

                // If the item is not first row item, then it needs to have at least one parent.
                // Skip checking item, if it doesn't have any parent.
                if (!hasLeftParent && !hasRightParent) continue;

                // One owned parent is enough. OWN and AVAILABLE items stay as they are, and only
                // CLOSED becomes AVAILABLE.
                if (hasLeftParent && item.leftParent.state == Item.State.OWN) {
                    makeAvailableIfClosed(item);
                    continue;
                }

                if (hasRightParent && item.rightParent.state == Item.State.OWN) {
                    makeAvailableIfClosed(item);
                    continue;
                }

                // Data is broken if the flow goes here and the item is not CLOSED
                if (item.state != Item.State.CLOSED) dataUpdated = true;

                if (item.state == Item.State.OWN) {
                    Gdx.app.log(TAG, "Item closed, refunded: " + item.key);
                    item.state = Item.State.CLOSED;
                } else if (item.state == Item.State.AVAILABLE){
                    Gdx.app.log(TAG, "Item closed: " + item.key);
                    item.state = Item.State.CLOSED;
                }
            }
        }

        // True only when an OWN or AVAILABLE item was closed; opening CLOSED items does not count.
        return dataUpdated;
    }

    /**
     * Never downgrades OWN, so an owned item stays owned.
     */
    private void makeAvailableIfClosed(Item item) {
        if (item.state == Item.State.CLOSED)
            item.state = Item.State.AVAILABLE;
    }

    /*

    Fill procedure:
    1) Load JSON data from the file
    2) Validate rows and items
    3) Put all data (parsed from JSON) to rows and items objects

     */

    public void loadFromJson() {
        Json json = new Json();
        // Parsed into a local array, so an early return on failed validation leaves the previous
        // rows and index untouched.
        Array<Row> items = json.fromJson(Array.class, Row.class, Gdx.files.internal("progress_items.json"));

        for (int i = 0; i < items.size; i++) {
            Row row = items.get(i);
            boolean isEvenRow = i % 2 == 0;

            if (isEvenRow && row.items.size != COLUMNS_IN_EVEN_ROW) {
                Gdx.app.error(TAG, "Row is even, but items amount is not " + COLUMNS_IN_EVEN_ROW + ". Row num = " + i);
                return;
            }

            if (!isEvenRow && row.items.size != COLUMNS_IN_ODD_ROW) {
                Gdx.app.error(TAG, "Row is odd, but items amount is not " + COLUMNS_IN_ODD_ROW + ". Row num = " + i);
                return;
            }
        }

        // Check unique key items
        HashSet<String> itemKeys = new HashSet<>();
        for (Row row : items) {
            for (Item item : row.items) {
                // Empty placeholders skip the uniqueness check and are removed below, so their
                // keys never reach the index.
                if (item.empty) continue;
                boolean isUnique = itemKeys.add(item.key);
                if (!isUnique) {
                    Gdx.app.error(TAG, "Non unique item key: " + item.key);
                    return;
                }
            }
        }

        // Apply rowNum and itemNum to every row and item
        for (int i = 0; i < items.size; i++) {
            Row row = items.get(i);
            row.rowNum = i;
            row.maxColumns = i % 2 == 0 ? COLUMNS_IN_EVEN_ROW : COLUMNS_IN_ODD_ROW;
            // Columns are numbered before placeholders are removed, so real items keep their grid
            // positions: a row [A, empty, B, C] gives A=0, B=2, C=3 with only three items left.
            int x = 0;
            for (Iterator<Item> it = row.items.iterator(); it.hasNext();) {
                Item item = it.next();
                item.columnNumber = x++;

                if (item.empty) {
                    it.remove();
                }
            }
        }

        // Apply parents and add children
        for (int i = 0; i < items.size; i++) {
            // The last row has no row below it, so it gets no children.
            if (items.size == i + 1) break;

            Row row = items.get(i);
            for (int j = 0; j < row.items.size; j++) {
                Item item = row.items.get(j);
                Row rowChild = items.get(i + 1);

                // Children sit in the next row. From an odd row (3 slots) they are at columns c
                // and c+1; from an even row (4 slots) they are at c-1 and c. For example, even-row
                // column 0 gives -1 and 0, so it gets only a right child; column 3 gives 2 and 3,
                // so it gets only a left child.
                int leftParentNum = item.columnNumber;
                int rightParentNum = item.columnNumber + 1;

                // If even row
                if (i % 2 == 0) {
                    leftParentNum--;
                    rightParentNum--;
                }

                for (Item itemChild : rowChild.items) {
                    // A child flagged noRightParent refuses to be this item's left child, so
                    // neither side gets the link.
                    if (itemChild.columnNumber == leftParentNum && !itemChild.noRightParent) {
                        item.leftChild = itemChild;
                        itemChild.rightParent = item;
                        continue;
                    }
                    if (itemChild.columnNumber == rightParentNum && !itemChild.noLeftParent) {
                        item.rightChild = itemChild;
                        itemChild.leftParent = item;
                    }
                }
            }
        }

        // The same Array instance is refilled, so references already taken from getRows see the
        // new rows.
        rows.clear();
        rows.addAll(items);
        indexItems();

        loadDescriptions();
    }

    /**
     * A repeated key would overwrite the earlier entry; loadFromJson rejects duplicates before
     * reaching here.
     */
    private void indexItems() {
        itemsIndex.clear();
        for (Row row : rows) {
            for (Item item : row.items) {
                itemsIndex.put(item.key, item);
            }
        }
    }

    /**
     * Public and repeatable: each call overwrites every item's description with the current
     * Localization's text for "pd_" plus its key.
     */
    public void loadDescriptions() {
        Localization loc = App.inst().getLocalization();
        for (Row row : rows) {
            for (Item item : row.items) {
                item.description = loc.get("pd_" + item.key);
            }
        }
    }

    /**
     * Fails fast unless the item is AVAILABLE. Opening the children does not close the siblings,
     * and the item-opened event is sent before the model-updated event.
     */
    public void itemOwned(Item item) {
        if (item.state != Item.State.AVAILABLE) throw new IllegalStateException("Item state must be AVAILABLE.");

        item.state = Item.State.OWN;
        tryMakeAvailable(item.leftChild);
        tryMakeAvailable(item.rightChild);

        ProgressItemOpenedInfo.dispatch(item);
        ProgressModelUpdatedInfo.dispatch();
    }

    /**
     * A null child, at an edge or below the last row, is ignored, and OWN or AVAILABLE children
     * are left as they are.
     */
    private void tryMakeAvailable(Item item) {
        if (item != null && item.state == Item.State.CLOSED) {
            item.state = Item.State.AVAILABLE;
        }
    }

    public static class Row {
        public int rowNum;
        /** 4 for even rows and 3 for odd ones */
        public int maxColumns;
        public Array<Item> items = new Array<>();
    }

    /**
     * Parent and child links are set only by loadFromJson; state starts CLOSED.
     */
    public static class Item {
        public int columnNumber;
        public String key;
        public String image;
        public boolean big;
        public String description;

        public int price;

        public Item leftParent;
        public Item rightParent;
        public Item leftChild;
        public Item rightChild;

        public State state = State.CLOSED;

        // Used for JSON
        boolean empty;
        /**
         * Set on a child to refuse the link in which it would become the right child of the item
         * above-left of it.
         */
        boolean noLeftParent;
        boolean noRightParent;

        public enum State {
            OWN("own"),
            AVAILABLE("available"),
            CLOSED("closed");

            /**
             * Lowercase string form of the state, returned by getKey.
             */
            private final String key;
            State(String key) {
                this.key = key;
            }

            public String getKey() {
                return key;
            }
        }
    }

    public static class Description {
        public String key;
        public String text;
    }
}
