/*
 * Models the rows of a sectioned media grid. Each row points to a shared Section that owns the
 * section's media list, title, absolute offset and click listener. A section header is built with
 * createSection at position -1, and media rows are made from it with forPosition, so every row of
 * a group registers with the same Section. Calling refresh on any row notifies every registered
 * row's listener, which lets the bound view holders redraw together after a selection change.
 */
package com.veltevan.qutouba.media.imagepicker.adapter;

import android.view.View;

import com.veltevan.qutouba.media.imagepicker.adapter2.ImageGridAdapter.SectionChangeListener;
import com.veltevan.qutouba.media.model.ImageItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Instances come only from the two static factories, because the constructor is private.
 */
public class ListItem {

    /**
     * Index into the section's media list; -1 marks the header row.
     */
    private final int position;
    private final Section section;
    /**
     * Replaced each time a view holder binds this row, so only the most recent holder is told of
     * changes.
     */
    private ItemChangeListener listener;

    /**
     * Registering in the constructor means a row made by either factory is always reachable from
     * notifyItems.
     */
    private ListItem(int position, Section section) {
        this.position = position;
        this.section = section;

        section.addItem(this);
    }

    Section getSection() {
        return section;
    }

    /**
     * The listItem argument is used only for its Section; the new row shares it, so the same media
     * list and offset apply.
     */
    public static ListItem forPosition(int index, ListItem listItem) {
        return new ListItem(index, listItem.getSection());
    }

    /**
     * Makes the header row and a fresh Section in one step; the header then serves as the template
     * for forPosition.
     */
    public static ListItem createSection(String title, List<ImageItem> items, int offset, SectionChangeListener listener) {
        return new ListItem(-1, new Section(title, items, offset, listener));
    }

    public List<ImageItem> getItems() {
        return section.media;
    }

    /**
     * Valid only for media rows; on the header, position -1 makes List.get throw
     * IndexOutOfBoundsException.
     */
    public ImageItem getItem() {
        return section.media.get(position);
    }

    public String getTitle() {
        return section.title;
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies every row of the section, not only this one, so the header and its media rows
     * redraw together.
     */
    public void refresh() {
        section.notifyItems();
    }

    /**
     * item点击事件
     */
    public void onClick(View view) {
        // Clicks are ignored when the section has no listener.
        if(section.listener != null) {
            section.listener.onItemClick(view, getItem(), getAbsolutePosition());
        }
    }

    /**
     * Converts the in-section index to a position across all sections, e.g. offset 12 and position
     * 3 give 15.
     */
    private int getAbsolutePosition(){
        return section.offset + position;
    }

    /**
     * A row whose holder has not bound it yet has no listener and is skipped.
     */
    private void notifyChanged() {
        if(listener != null) {
            listener.onChanged();
        }
    }

    public interface ItemChangeListener {
        void onChanged();
    }

    /**
     * 同一分组的媒体列表
     */
    public static class Section {
        private final int offset;
        /**
         * Every row created for this section, the header included, is kept here for notifyItems.
         */
        private final List<ListItem> items = new LinkedList<>();
        private final String title;
        private final List<ImageItem> media;
        private final SectionChangeListener listener;

        public Section(String title, List<ImageItem> items, int offset, SectionChangeListener listener) {
            this.media = items;
            this.title = title;
            this.offset = offset;
            this.listener = listener;
        }

        void addItem(ListItem item) {
            items.add(item);
        }

        /**
         * Rows are notified in the order they were created.
         */
        public void notifyItems() {
            for (ListItem item : items) {
                item.notifyChanged();
            }
        }
    }
}
