/*
 * Holds the data for one row of a grouped list. Every constructor records the group and item
 * position plus one kind of payload. Fields that a constructor does not set keep their defaults of
 * null or 0.
 */
package unnamed;

import com.example.kulangxiaoyu.beans.PushedBeans;
import com.example.kulangxiaoyu.beans.TrendingInfoBean;

/**
 * 列表item提供相关数据
 */
public class ListItemData {
    public long id;
    public long timestamp;
    public int kind;
    public int groupIndex;
    public int itemIndex;
    public String text;
    public byte[] imageData;
    public TrendingInfoBean.NewsData newsItem;
    public PushedBeans.PushedData.PostListData postItem;
    public String title;

    /**
     * Only this constructor sets kind, id and timestamp; the other constructors leave them at 0.
     */
    public ListItemData(int kind, long id, long timestamp, int groupIndex, int itemIndex) {
        this.timestamp = timestamp;
        this.kind = kind;
        this.id = id;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
    }

    public ListItemData(PushedBeans.PushedData.PostListData postItem, int groupIndex, int itemIndex) {
        this.postItem = postItem;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
    }

    public ListItemData(TrendingInfoBean.NewsData newsItem, int groupIndex, int itemIndex) {
        this.newsItem = newsItem;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
    }

    public ListItemData(String text, int groupIndex, int itemIndex) {
        this.text = text;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
    }

    /**
     * Works like the text-only constructor but also sets a title.
     */
    public ListItemData(String text, String title, int groupIndex, int itemIndex) {
        this.text = text;
        this.title = title;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
    }

    public ListItemData(byte[] imageData, int groupIndex, int itemIndex) {
        // Keeps a reference to the caller's array; no copy is made.
        this.imageData = imageData;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
    }
}
