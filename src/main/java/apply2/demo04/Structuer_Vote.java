/*
 * Holds the plain data records for a vote feature, an event with its entry IDs, dates and image
 * URLs, and a profile entry with its name, text, points, order and loaded thumbnail.
 */
package apply2.demo04;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class Structuer_Vote {
    /**
     * Marked Serializable with a fixed serialVersionUID, so it can be passed in Intent extras or
     * Bundles.
     */
    public static class StEventInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String strID;                 // イベントＩＤ
        public ArrayList<String> strEntryIDList;            // エントリＩＤ
        public String strTitle;              // 表示タイトル

        /**
         * The display flag is an int and not a boolean, and its values are not interpreted here.
         */
        public int sDisplay;                 // 表示フラグ
        public String strStart;              // 開始日
        public String strEnd;                // 終了日

        public String strImageURL1;          // 画像URL
        public String strImageURL2;          // 画像オーバーレイURL
    }

    /**
     * Not Serializable and holds a Bitmap, so it is meant to stay in memory and not be passed
     * through Intents.
     */
    public static class StProfile {
        public String strID;                 // エントリＩＤ(サブＩＤ)
        public String strImageURL;           // エントリ画像URL
        public String strThumbnailURL;       // エントリ画像サムネイルURL

        public String strName;               // 名前

        public String strMessage;            // 本文
        public int sPoint;                   // ポイント
        public int sSequence;              // 順番
        public int sDisplay;
        public Bitmap Image_Thumbnail;
    }
}
