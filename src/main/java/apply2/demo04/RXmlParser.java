/*
 * Turns UTF-8 XML streams into the app's data objects: a menu of categories and modules, staff
 * catalog entries, coupons, galleries, maps, games, content links, shop settings, point cards,
 * pamphlets, privileges and one recruiting record. Each parse method binds the instance's single
 * pull parser to its stream, walks events until END_DOCUMENT, and in most cases creates an object
 * on an opening tag, fills it from attributes and child text, and adds it when a closing tag
 * arrives. Numeric text that will not parse falls back to a fixed default instead of stopping the
 * walk. Only the menu parser writes settings through RPreferences and hands its modules to a
 * caller-supplied listener. A static helper reads a whole stream into a string.
 */
package apply2.demo04;

import android.content.Context;
import android.util.Xml;

import apply2.demo04.structure.St_Recruit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import roukiru.RLib.RPreferences;

/**
 * Owns one pull parser and reuses it for every parse call. Each public Get...XmlData method
 * rebinds it with setInput, so one instance reads one document at a time, and calls on the same
 * instance must not overlap across threads.
 */
public class RXmlParser {
	/**
	 * Callback through which GetMenuXmlData delivers each module as soon as its closing module tag
	 * is read, instead of collecting the modules into a list the way categories are collected.
	 */
	public interface MenuInsertListener{
		/**
		 * Receives one filled module object per module element, in document order. Its category ID
		 * is copied from the nearest category element that came before it.
		 */
		void insert(DocMenuInfo dMenu);
	}
	
    /**
     * Shared by all parse methods. Its read position belongs to whichever stream was last passed
     * to setInput, and a new call discards the position of the previous one.
     */
    private XmlPullParser m_XmlPullParser;          // XMLデータ操作用パーサー

    /**
     * コンストラクタ...インスタンス変数初期化
     */
    public RXmlParser() {
        // Xml.newPullParser returns Android's built-in pull parser. It is made once here and
        // reused, so no parse method creates its own.
        m_XmlPullParser = Xml.newPullParser();
    }

    /**
     * メニューモジュールパース処理...XMLデータを解析して、カテゴリー、モジュール管理構造体に設定。
     * @param csContext                  コンテキスト(アプリケーションのリソース格納場所にアクセスするクラス．リソース取得のために必要）
     * @param isStream                   XMLのストリーム．
     * @param aryCategory                カテゴリ情報配列へのポインタ
     * @param listener                   コールバック
     * @return                           解析に成功した場合true
     */
    public boolean GetMenuXmlData(Context csContext, InputStream isStream, ArrayList<DocCategoryInfo> aryCategory,MenuInsertListener listener ) {
    	// Holds the most recent category. Module elements read its item ID, so a category start
    	// tag must come before the first module; otherwise there is no object to read it from.
    	DocCategoryInfo dCategory = null;
        DocMenuInfo dMenu;
        // Becomes the method's result. It stays true unless the parser or the stream throws during
        // the walk.
        boolean bRt = true;
        int nTemplateNo;
        String strCurrentDate;
        long lTime;

        // A null stream is refused with false up front, before any preferences object is made or
        // the shared parser is touched.
        if (isStream == null) {
            return false;
        }

        // setInput resets the shared parser to the start of this stream, decoded as UTF-8. If it
        // throws, the method returns false without touching aryCategory, the listener or the
        // preferences.
        try {
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        }

        // Built only after the stream has been accepted. The name comes from the PRE_NAME string
        // resource and is passed with Context.MODE_PRIVATE. Both the template number and the
        // creation time below are handed to this object.
        RPreferences csRPre = new RPreferences(csContext, csContext.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);

        try {
            // Right after setInput the event is START_DOCUMENT. The loop therefore starts before
            // the root tag and reaches it with its first next() call at the bottom.
            int eventType = m_XmlPullParser.getEventType();
        
            // Top-level walk. Each pass tests the current event and then advances once at the
            // bottom. The inner module loop moves the parser itself and stops on the module end
            // tag, which the bottom next() then steps past.
            while (eventType != XmlPullParser.END_DOCUMENT) {

                // モジュール分岐
                if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("modules")) {
                    // Handles the modules root, whose theme attribute becomes the template number.
                    // getAttributeValue returns null when the attribute is absent, and
                    // Integer.parseInt(null) throws NumberFormatException, so a missing or
                    // non-numeric theme gives 1. For example, theme "3" gives 3 and theme "x"
                    // gives 1.
                    try {
                        nTemplateNo = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "theme"));
                    } catch (NumberFormatException e) {
                        nTemplateNo = 1;
                    }
                    // Reached for every modules start tag, whether the number came from the
                    // attribute or from the fallback of 1, so each modules element sends a
                    // template number.
                    csRPre.SetPreferencesInt(csContext.getString(R.string.PRE_KEY_TEMPLATE_NO), nTemplateNo);

                    // The creation time is optional. When ctime is missing or empty, nothing is
                    // passed on for it at all, unlike theme, which always sends a value.
                    strCurrentDate = m_XmlPullParser.getAttributeValue(null, "ctime");
                    if (strCurrentDate != null && strCurrentDate.length() > 0) {
                        try {
                            // SimpleDateFormat データを作成日時用にフォーマット
                            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            // The text must match the pattern year-month-day hour:minute:second.
                            // It is read in the device's default time zone, and getTime gives
                            // milliseconds since the epoch.
                            lTime     = date.parse(strCurrentDate).getTime();
                        }catch(Exception e){
                            // Any failure, including text that does not fit the pattern, yields 0
                            // instead of skipping. A malformed but non-empty ctime therefore still
                            // sends 0 under the date key.
                            lTime = 0;
                        }
                        // Runs only when ctime had text, so the value sent is either the parsed
                        // milliseconds or 0.
                        csRPre.SetPreferencesLong(csContext.getString(R.string.PRE_KEY_APP_KIDOU_DATE), lTime );
                    }

                } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("category")) {
                    // A category is created and appended on its start tag, before any of its
                    // modules are read, so aryCategory keeps document order. The list is appended
                    // to, never cleared, so entries the caller put in earlier stay at the front.
                    dCategory = new DocCategoryInfo();
                    // catid and catname are read as attributes; either one is null when the
                    // attribute is absent. The catid value is what later modules copy as their
                    // category ID.
                    dCategory.m_strItemID      = m_XmlPullParser.getAttributeValue(null, "catid");
                    dCategory.m_strCategoryName  = m_XmlPullParser.getAttributeValue(null, "catname");
                    aryCategory.add(dCategory);
                } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("module")) {
                	// One object per module element. It is not stored in a list here; it goes to
                	// the listener when its end tag is read.
                	dMenu = new DocMenuInfo();
                    // Links the module to its category by position: the category ID is taken from
                    // the nearest earlier category element. The code does not check whether the
                    // module is actually nested inside that category.
                    dMenu.m_strCategoryID = dCategory.m_strItemID;
                    dMenu.m_strModuleID   = m_XmlPullParser.getAttributeValue(null, "modid");
                    // utime is passed to setUpdateTime as the raw attribute string, which is null
                    // if the attribute is absent.
                    dMenu.setUpdateTime( m_XmlPullParser.getAttributeValue(null, "utime") );

                    // Reads the module's children until its own end tag. Every test checks the
                    // event type before calling getName, because getName has no name to return for
                    // text events. Child tags with other names and all text events fall through
                    // and are skipped.
                    while (true) {
                        // Advances one event per pass. After a nextText call the parser already
                        // sits on that child's end tag, so this call moves past it.
                        eventType = m_XmlPullParser.next();
                        // Fires on the module end tag only. The listener is called here without a
                        // null check, so a caller must pass a listener whenever the document can
                        // contain a module.
                        if ((eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("module"))) {
                            // モジュールが中に入っているので、モジュール情報を追加
                        	listener.insert( dMenu );
                            // Leaves the parser on the module end tag; the bottom next() of the
                            // outer loop steps past it.
                            break;
                        } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("modname")) {
                        	// nextText returns the element's text and moves to its end tag, so an
                        	// empty modname gives an empty string. A modname that contains a child
                        	// element makes nextText throw, and the catch below turns that into
                        	// false.
                        	dMenu.m_strModuleName = m_XmlPullParser.nextText();
                        } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("icon")) {
                            // icon text becomes the icon ID as a string; nothing here checks its
                            // content.
                            dMenu.m_strIconID = m_XmlPullParser.nextText();
                        } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("icon_path")) {
                            // icon_path is taken as plain text; it is kept apart from the icon ID
                            // above and is not combined with it.
                            dMenu.m_strIconPath = m_XmlPullParser.nextText();
                        } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("lastmodified")) {
                            // Like utime, lastmodified is passed as a raw string, and the setter
                            // decides how to read it.
                            dMenu.setLastModifiedTime( m_XmlPullParser.nextText());
                        } 
                    }
                }
                // The single advance of the top-level walk. Tags not matched above pass through
                // without effect.
                eventType = m_XmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // A malformed document turns the result false. Categories already appended and modules
            // already sent to the listener are not undone, so a caller can see partial data
            // together with false.
            bRt = false;
            e.printStackTrace();
        } catch (IOException e) {
            // A read failure on the stream is treated like a parse error: the result becomes false
            // and earlier output stays in place.
            bRt = false;
            e.printStackTrace();
        }
        // true means the stream was read to END_DOCUMENT without a parser or I/O exception. It
        // does not mean that any category or module was found.
        return  bRt;
    }

    /**
     * 集客情報XMLデータ解析処理...XMLデータを解析して、集客情報構造体に設定。
     * @param         isStream    XMLのストリーム．
     * @param         nMode       画像種別の切替(0:ノーマル)
     * @return                    配列ポインタ
     */
    public ArrayList<DocStaffCatalogInfo> GetStaffCatalogXmlData(InputStream isStream, int nMode) {
        // The entry being built. A new one is created at each item start tag and added to the list
        // only at that item's end tag.
        DocStaffCatalogInfo dKokyaku = null;
        // Returned as is when setInput fails: bRt only skips the reading block, so that case
        // yields this empty list rather than null.
        ArrayList<DocStaffCatalogInfo> arySyukin = new ArrayList<DocStaffCatalogInfo>();
        boolean bRt = true;

        // A null stream gives null. A parse error during the walk also gives null, so the caller
        // cannot tell those two cases apart; a failed setInput gives an empty list instead.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to this stream as UTF-8, discarding wherever an earlier
            // call left it.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Records the failure so the walk is skipped; the empty list is still returned.
            bRt = false;
        }

        if (bRt) {
            try {
                // START_DOCUMENT at this point, so the first item is reached through the bottom
                // next() of the outer loop.
                int eventType = m_XmlPullParser.getEventType();

                // Outer walk. Only item start tags are acted on; the inner loop below consumes
                // everything up to the matching item end tag.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                        // The constructor must supply both m_csThmubImg and m_aryImage, because
                        // both are written to directly without being created here.
                        dKokyaku = new DocStaffCatalogInfo();
                        // id may be null when the attribute is absent. The same value is copied to
                        // the thumbnail now, and to every extra image when the item ends.
                        dKokyaku.m_strItemID = m_XmlPullParser.getAttributeValue(null, "id");
                        // The thumbnail gets the ID immediately because it is the entry's own
                        // object. The extra images do not exist yet at this point.
                        dKokyaku.m_csThmubImg.m_strItemID = dKokyaku.m_strItemID;

                        // Reads the item's children until the item end tag. Field tags are matched
                        // here, and each image tag opens a nested loop of its own.
                        while (true) {
                            // Nested loops and nextText calls leave the parser on an end tag whose
                            // name is not item, so this advance moves past it without closing the
                            // item early.
                            eventType = m_XmlPullParser.next();  
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("item")) {
                                // 情報が中に入っているので、情報を追加
                                for (int nIndex = 0; nIndex < dKokyaku.m_aryImage.size(); nIndex++) {
                                    // get returns the reference held in the list, so assigning to
                                    // its field changes the stored image itself.
                                    DocImageInfo dImage = dKokyaku.m_aryImage.get(nIndex);
                                    dImage.m_strItemID = dKokyaku.m_strItemID;
                                    // Puts that same reference back at the same index; the list
                                    // length and order do not change.
                                    dKokyaku.m_aryImage.set(nIndex, dImage);
                                }
                                // An entry reaches the list only through its item end tag, after
                                // all of its images have received the ID.
                                arySyukin.add(dKokyaku);
                                // Stops on the item end tag; the outer next() steps past it to
                                // look for the next item.
                                break;

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("name")) {
                                // name, hours_f and hours_t are plain text children. nextText
                                // leaves the parser on each child's end tag, and since that name
                                // is never item, the closing test is not triggered.
                                dKokyaku.m_strName                   = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("hours_f")) {
                                // hours_f is stored as the start hour text, without checking its
                                // format.
                                dKokyaku.m_strHourStart      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("hours_t")) {
                                // hours_t becomes the end hour, again as unchecked text.
                                dKokyaku.m_strHourEnd        = m_XmlPullParser.nextText();

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image0")) {
                                // image0 is the thumbnail. Its fileid attribute and children go
                                // straight into m_csThmubImg instead of into the image list.
                                dKokyaku.m_csThmubImg.m_strFileID  = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    // A missing or non-numeric display attribute falls into the
                                    // catch, because parseInt rejects both null and non-digits,
                                    // and the flag becomes 0.
                                    dKokyaku.m_csThmubImg.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dKokyaku.m_csThmubImg.m_nImageFlag = 0;
                                }
                                // nMode chooses between two kind codes: 0 when nMode is 0, and 6
                                // for any other value. So nMode 1 and nMode -1 both give 6.
                                if (nMode == 0) {
                                    dKokyaku.m_csThmubImg.m_nImageKind = 0;
                                } else {
                                    dKokyaku.m_csThmubImg.m_nImageKind = 6;
                                }

                                // Reads image0's children until its own end tag. Its path,
                                // filename, type, caption, version and size tags are consumed
                                // here, so the item-level loop never sees them.
                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image0")) {
                                        // Only breaks. The thumbnail is already the entry's own
                                        // object, so nothing needs adding.
                                        break;

                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        // path text goes to the thumbnail's URL path field,
                                        // unchanged.
                                        dKokyaku.m_csThmubImg.m_strImageURLPath     = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        // The file name is kept separately from the path above;
                                        // this code does not join the two.
                                        dKokyaku.m_csThmubImg.m_strImageFileName    = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        // A type tag is read here only because it is nested inside
                                        // image0; the item level does not handle type at all.
                                        dKokyaku.m_csThmubImg.m_strImageType        = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        // caption text is copied as is; an empty caption element
                                        // gives an empty string.
                                        dKokyaku.m_csThmubImg.m_strImageCaption     = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            // Version text is parsed as an int. "2" gives 2, while
                                            // empty or non-numeric text gives 0 through the catch.
                                            dKokyaku.m_csThmubImg.m_nImageVersion   = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dKokyaku.m_csThmubImg.m_nImageVersion   = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            // Size is parsed as an int. A value above
                                            // Integer.MAX_VALUE, such as 3000000000, fails
                                            // parseInt and is stored as 0, just like non-numeric
                                            // text.
                                            dKokyaku.m_csThmubImg.m_nImageSize      = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dKokyaku.m_csThmubImg.m_nImageSize      = 0;
                                        }
                                    }
                                }

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image1")) {
                                // image1 to image5 each create a fresh DocImageInfo, unlike
                                // image0, which fills the thumbnail. The item ID is filled in
                                // later, at the item end tag.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    // As for the thumbnail, a missing or bad display attribute
                                    // gives flag 0.
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }
                                // Kind is 1 in mode 0 and 7 otherwise. Across image0 to image5,
                                // slot n gets kind n in mode 0 and n plus 6 in any other mode, so
                                // image4 outside mode 0 gets 10.
                                if (nMode == 0) {
                                    dImage.m_nImageKind = 1;
                                } else {
                                    dImage.m_nImageKind = 7;
                                }

                                // Collects image1's children until its end tag, using the same six
                                // child tags as the thumbnail.
                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image1")) {
                                        // Images are appended at their end tags, so m_aryImage
                                        // follows document order, not slot number. An item that
                                        // lists image3 before image1 has the image3 object first.
                                        dKokyaku.m_aryImage.add(dImage);
                                        break;

                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        // The image1 children fill the new object's fields the
                                        // same way the thumbnail's children fill m_csThmubImg.
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            // Empty or non-numeric version text gives 0 for
                                            // image1, matching the thumbnail rule.
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            // Size text that is not a valid int, including an
                                            // overflowing number, leaves 0.
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image2")) {
                                // image2 gets its own new object, built the same way as image1.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    // The display flag defaults to 0 when the attribute is absent
                                    // or not a number.
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }
                                // Slot 2 gives kind 2 in mode 0 and 8 in any other mode.
                                if (nMode == 0) {
                                    dImage.m_nImageKind = 2;
                                } else {
                                    dImage.m_nImageKind = 8;
                                }

                                // Reads until the image2 end tag. The loop ends only on that tag,
                                // so children with the same names belong to this image.
                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image2")) {
                                        // Appended at its own end tag, after any image1 that came
                                        // before it in the document.
                                        dKokyaku.m_aryImage.add(dImage);
                                        break;

                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        // Path, file name, type and caption are copied as raw text
                                        // for image2.
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            // Version falls back to 0 when the text does not
                                            // parse.
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            // Size falls back to 0 when the text does not parse.
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image3")) {
                                // image3 creates a new object. It still has no item ID here; the
                                // loop at the item end fills it in.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    // Display defaults to 0, as in the other slots.
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }
                                // Slot 3 gives kind 3, or 9 outside mode 0.
                                if (nMode == 0) {
                                    dImage.m_nImageKind = 3;
                                } else {
                                    dImage.m_nImageKind = 9;
                                }

                                // Reads the image3 children up to the image3 end tag.
                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image3")) {
                                        // Appended in document order together with the other extra
                                        // images.
                                        dKokyaku.m_aryImage.add(dImage);
                                        break;

                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        // Raw text fields for image3, filled by nextText.
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            // Version for image3: unparseable text gives 0.
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            // Size for image3: unparseable or overflowing text
                                            // gives 0.
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image4")) {
                                // image4 builds a fresh image object, just like the slots before
                                // it.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    // Display defaults to 0 on a missing or bad attribute.
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }
                                // Slot 4 gives kind 4, or 10 outside mode 0.
                                if (nMode == 0) {
                                    dImage.m_nImageKind = 4;
                                } else {
                                    dImage.m_nImageKind = 10;
                                }

                                // Reads until the image4 end tag.
                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image4")) {
                                        // Appended to the entry's image list at the image4 end
                                        // tag.
                                        dKokyaku.m_aryImage.add(dImage);
                                        break;

                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        // Text fields for image4, copied unchanged.
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            // Version for image4 falls back to 0.
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            // Size for image4 falls back to 0.
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image5")) {
                                // image5 is the last slot this parser recognises. Tags such as
                                // image6 are not matched at item level, and their children fall
                                // through as unknown tags.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    // Display defaults to 0, as for every other slot.
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }
                                // Slot 5 gives kind 5, or 11 outside mode 0, which is the highest
                                // kind code this method produces.
                                if (nMode == 0) {
                                    dImage.m_nImageKind = 5;
                                } else {
                                    dImage.m_nImageKind = 11;
                                }
                                // Reads image5's children until its end tag.
                                while (true) {
                                    eventType = m_XmlPullParser.next();  
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image5")) {
                                        // Appended at the image5 end tag; the item-end loop later
                                        // copies the item ID into it.
                                        dKokyaku.m_aryImage.add(dImage);
                                        break;

                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        // Text fields for image5, copied as raw strings.
                                        dImage.m_strImageURLPath      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName     = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType         = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            // Version for image5 falls back to 0.
                                            dImage.m_nImageVersion    = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion    = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            // Size for image5 falls back to 0.
                                            dImage.m_nImageSize       = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize       = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Bottom advance of the outer walk. After an item it moves past the item end
                    // tag.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                // A parse error throws away every entry gathered so far: the method returns null
                // rather than a partial list.
                e.printStackTrace();
                arySyukin = null;
            } catch (IOException e) {
                e.printStackTrace();
                // A read error is handled the same way, by returning null.
                arySyukin = null;
            }
        }
        // Holds the full list, an empty list after a failed setInput, or null after an error
        // during the walk.
        return arySyukin;
    }
    
    /**
     * InputStream を　文字列に変更
     * @param in      入力ストリーム
     * @return        読み込んだ文字列
     * @throws IOException
     */
    public static String inputStreemToString(InputStream in) throws IOException {
        // 文字列として、データを取得して、表示させる
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        // Collects decoded lines. The reader one step earlier wraps the stream as UTF-8, so
        // invalid byte sequences are replaced by the decoder rather than rejected.
        StringBuffer buf = new StringBuffer();
        String str;
        // readLine strips \n, \r or \r\n, and the loop then adds \n after every line. So the text
        // a\r\nb comes back as a\nb\n: all line ends become \n, and a final \n is added even when
        // the stream had none.
        while ((str = reader.readLine()) != null) {
        	buf.append(str).append("\n");
        }        
        // An empty stream returns an empty string. An IOException while reading reaches the
        // caller, because the method declares it instead of catching it.
        return buf.toString();
    }

    
    /**
     * クーポン情報XMLデータ解析処理...XMLデータを解析して、クーポン情報構造体に設定。
     * @param         isStream     XMLのストリーム．
     * @return                     配列ポインタ
     */
    public ArrayList<DocCouponInfo> GetCouponXmlData(InputStream isStream) {
        // The coupon being built, created at each item start tag.
        DocCouponInfo dCoupon = null;
        // Returned empty when setInput fails, since that failure only skips the walk.
        ArrayList<DocCouponInfo> aryCoupon = new ArrayList<DocCouponInfo>();
        boolean bRt = true;

        // A null stream gives null without touching the shared parser.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to the coupon stream as UTF-8.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Skips the walk; the caller receives the empty list.
            bRt = false;
        }

        if (bRt) {
            try {
                // START_DOCUMENT here, so the first item is reached through the bottom advance of
                // the loop.
                int eventType = m_XmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Coupons use the same item element as the other lists; only the child tag
                    // names differ.
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                        dCoupon = new DocCouponInfo();
                        // id may be null when absent; it is stored without being checked.
                        dCoupon.m_strItemID = m_XmlPullParser.getAttributeValue(null, "id");

                        // Reads the coupon's children until the item end tag.
                        while (true) {
                            eventType = m_XmlPullParser.next();
                            // A coupon is added only when its item closes, so one cut short by a
                            // parse error never reaches the list.
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("item")) {
                                // 情報が中に入っているので、情報を追加
                            	aryCoupon.add(dCoupon);
                                break;

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("title")) {
                            	// title text; an empty element gives an empty string.
                            	dCoupon.m_strTitle       = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("data")) {
                                // The data element's text goes into m_strNaiyou unchanged.
                                dCoupon.m_strNaiyou     = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("term")) {
                                // term is kept as raw text and is not parsed as a date here.
                                dCoupon.m_strTermDate     = m_XmlPullParser.nextText();
                            } 
                        }
                    }
                    // Moves past the item end tag and any text between items.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                // Any parse error makes the method return null, dropping coupons read before it.
                e.printStackTrace();
                aryCoupon = null;
            } catch (IOException e) {
                e.printStackTrace();
                // Read errors also return null.
                aryCoupon = null;
            }
        }
        // The coupon list, an empty list, or null, depending on which step failed.
        return aryCoupon;
    }

    /**
     * ギャラリー情報XMLデータ解析処理...XMLデータを解析して、ギャラリー情報構造体に設定。
     * @param         isStream     XMLのストリーム．
     * @return                     配列ポインタ
     */
    public ArrayList<DocGalleryInfo> GetGalleryXmlData(InputStream isStream) {
        // The gallery object for the current item. An item start creates it, and the image element
        // inside it fills it and adds it.
        DocGalleryInfo dGallery = null;
        // Empty on a failed setInput and null on an error during the walk, as in the catalog
        // parser.
        ArrayList<DocGalleryInfo> aryGallery = new ArrayList<DocGalleryInfo>();
        boolean bRt = true;

        // A null stream gives null.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to the gallery stream.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Skips the walk and leaves the list empty.
            bRt = false;
        }

        if (bRt) {
            try {
                // The walk starts at START_DOCUMENT.
                int eventType = m_XmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // The item start tag has no inner loop here. It only creates the object, and
                    // the outer loop goes on, so the image tag is met by the outer loop as well.
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                        dGallery = new DocGalleryInfo();
                        // Chained assignment: the id attribute goes to the image first and then
                        // the same value to the gallery, so both carry one ID, null if absent.
                        dGallery.m_strItemID = dGallery.m_csGalleryImg.m_strItemID = m_XmlPullParser.getAttributeValue(null, "id");
                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image")) {
                        // Writes into the object that the last item start created, so an image
                        // element needs an item before it.
                        dGallery.m_csGalleryImg.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                        try {
                            // Missing or non-numeric display gives 0.
                            dGallery.m_csGalleryImg.m_nImageFlag      = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                        } catch (NumberFormatException e) {
                            dGallery.m_csGalleryImg.m_nImageFlag      = 0;
                        }
                        // Every gallery image gets kind 12, whatever the document says.
                        dGallery.m_csGalleryImg.m_nImageKind = 12;

                        // Reads the image's children up to the image end tag.
                        while (true) {
                            eventType = m_XmlPullParser.next();
                            // The gallery is added when its image closes, not when its item
                            // closes. An item without an image element never reaches the list, and
                            // each image element adds one entry.
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image")) {
                                // 情報が中に入っているので、情報を追加
                                aryGallery.add(dGallery);
                                // Leaves the parser on the image end tag; the outer walk resumes
                                // from there.
                                break;

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                // path text goes to the gallery image's URL path.
                                dGallery.m_csGalleryImg.m_strImageURLPath      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                // The full image file name is kept apart from the thumbnail name
                                // handled next.
                                dGallery.m_csGalleryImg.m_strImageFileName     = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("thumbnail")) {
                                // thumbnail is stored on the gallery object itself, not on its
                                // image, because only the gallery has a thumbnail file name field.
                                dGallery.m_strThumbFileName = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                // The image type text is copied unchanged.
                                dGallery.m_csGalleryImg.m_strImageType         = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                // caption text; an empty element gives an empty string.
                                dGallery.m_csGalleryImg.m_strImageCaption      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                try {
                                    // Version text that does not parse gives 0.
                                    dGallery.m_csGalleryImg.m_nImageVersion    = Integer.parseInt(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    dGallery.m_csGalleryImg.m_nImageVersion    = 0;
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                try {
                                    // Size text that does not parse or overflows int gives 0.
                                    dGallery.m_csGalleryImg.m_nImageSize       = Integer.parseInt(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    dGallery.m_csGalleryImg.m_nImageSize       = 0;
                                }
                            }
                        }
                    }
                    // The bottom advance carries the walk through item end tags and text.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // A parse error returns null instead of the galleries read so far.
                aryGallery = null;
            } catch (IOException e) {
                e.printStackTrace();
                // A read error also returns null.
                aryGallery = null;
            }
        }
        // The filled list, an empty list, or null.
        return aryGallery;
    }

    /**
     * ギャラリー情報XMLデータ解析処理...XMLデータを解析して、横並び画像ギャラリー情報構造体に設定。
     * @param         isStream     XMLのストリーム．
     * @return                     配列ポインタ
     */
    public ArrayList<DocHGalleryInfo> GetHGalleryXmlData(InputStream isStream) {
        // The current horizontal gallery object, created at each item start.
        DocHGalleryInfo dGallery = null;
        // Same result rule as GetGalleryXmlData: empty on a failed setInput, null on a walk error.
        ArrayList<DocHGalleryInfo> aryGallery = new ArrayList<DocHGalleryInfo>();
        boolean bRt = true;

        // A null stream gives null.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to this stream as UTF-8.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Marks failure; the empty list is returned.
            bRt = false;
        }

        if (bRt) {
            try {
                // The walk begins at START_DOCUMENT.
                int eventType = m_XmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // As in the plain gallery, item only creates the object; its children are
                    // picked up by the outer loop.
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                        dGallery = new DocHGalleryInfo();
                        // One id feeds both the gallery object and its image object.
                        dGallery.m_strItemID = dGallery.m_csGalleryImg.m_strItemID = m_XmlPullParser.getAttributeValue(null, "id");
                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image")) {
                        // fileid belongs to the image element and writes into the object from the
                        // last item.
                        dGallery.m_csGalleryImg.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                        try {
                            // Display defaults to 0 when missing or non-numeric.
                            dGallery.m_csGalleryImg.m_nImageFlag      = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                        } catch (NumberFormatException e) {
                            dGallery.m_csGalleryImg.m_nImageFlag      = 0;
                        }
                        // Kind 12, the same code GetGalleryXmlData uses, so images from both lists
                        // share one kind value.
                        dGallery.m_csGalleryImg.m_nImageKind = 12;

                        // Reads the image children up to the image end tag.
                        while (true) {
                            eventType = m_XmlPullParser.next();
                            // The entry is added when the image closes, so each image element adds
                            // one entry and an item without one adds none.
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image")) {
                                // 情報が中に入っているので、情報を追加
                                aryGallery.add(dGallery);
                                break;

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                // Raw path text for the gallery image.
                                dGallery.m_csGalleryImg.m_strImageURLPath      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                // The image file name, kept apart from the thumbnail name.
                                dGallery.m_csGalleryImg.m_strImageFileName     = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("thumbnail")) {
                                // thumbnail text is stored on the gallery object, not on its
                                // image.
                                dGallery.m_strThumbFileName = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                // The image type text is stored without checking it.
                                dGallery.m_csGalleryImg.m_strImageType         = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                // caption text is stored as is.
                                dGallery.m_csGalleryImg.m_strImageCaption      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                try {
                                    // Unparseable version text gives 0.
                                    dGallery.m_csGalleryImg.m_nImageVersion    = Integer.parseInt(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    dGallery.m_csGalleryImg.m_nImageVersion    = 0;
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                try {
                                    // Unparseable or overflowing size text gives 0.
                                    dGallery.m_csGalleryImg.m_nImageSize       = Integer.parseInt(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    dGallery.m_csGalleryImg.m_nImageSize       = 0;
                                }
                            }
                        }
                    }
                    // Bottom advance of the walk.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // A parse error returns null, dropping earlier entries.
                aryGallery = null;
            } catch (IOException e) {
                e.printStackTrace();
                // A read error returns null as well.
                aryGallery = null;
            }
        }
        // The list of horizontal gallery entries, empty, or null.
        return aryGallery;
    }
    
    /**
     * 地図データXMLデータ解析処理...XMLデータを解析して、地図データ構造体に設定。
     * @param         isStream     XMLのストリーム．
     * @return                     配列ポインタ
     */
    public ArrayList<DocMapInfo> GetMapXmlData(InputStream isStream) {
        // The map entry being built for the current item.
        DocMapInfo dMap = null;
        // On a failed setInput this empty list is returned. Unlike the catalog parser, it is also
        // returned, partly filled, after a walk error.
        ArrayList<DocMapInfo> aryMap = new ArrayList<DocMapInfo>();
        boolean bRt = true;

        // A null stream is the only case that returns null here.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to the map stream.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Skips the walk; the caller gets an empty list.
            bRt = false;
        }

        if (bRt) {
            try {
                // The walk starts at START_DOCUMENT.
                int eventType = m_XmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Each item becomes one map entry.
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                        dMap = new DocMapInfo();
                        // The id attribute goes to m_strID; it is null when absent.
                        dMap.m_strID= m_XmlPullParser.getAttributeValue(null, "id");

                        // Reads the item's children until the item end tag.
                        while (true) {
                            eventType = m_XmlPullParser.next();
                            // The entry is added only on its end tag, so an item interrupted by a
                            // parse error is not included.
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("item")) {
                                // 情報が中に入っているので、情報を追加
                                aryMap.add(dMap);
                                break;

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("shopname")) {
                            	// shopname text is stored unchanged.
                            	dMap.m_strShopName     = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("longitude")) {
                                try {
                                    // Longitude text is parsed as a double, so "139.5" gives
                                    // 139.5. Empty text makes parseDouble throw
                                    // NumberFormatException and the field becomes 0.
                                    dMap.m_fLongitude      = Double.parseDouble(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    // The fallback 0 cannot be told apart from a real coordinate
                                    // of 0.
                                    dMap.m_fLongitude    = 0;
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("latitude")) {
                                try {
                                    // Latitude follows the same rule: parsed as a double, or 0
                                    // when the text does not parse.
                                    dMap.m_fLatitude         = Double.parseDouble(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    dMap.m_fLatitude         = 0;
                                }
                            } 
                        }
                    }
                    // Bottom advance of the walk.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                // Errors are only printed here. The list keeps the entries completed before the
                // error and is returned, so a cut-off document still yields its complete items.
                e.printStackTrace();
            } catch (IOException e) {
                // Read errors are handled the same way, by returning the partial list.
                e.printStackTrace();
            }
        }
        // Never null once the stream is non-null: it is a full, partial or empty list.
        return aryMap;
    }    
    
    /**
     * ゲームデータデータ解析処理...XMLデータを解析して、ゲーム情報構造体に設定。
     * @param         isStream     XMLのストリーム．
     * @return                     配列ポインタ
     */
    public ArrayList<DocGameInfo> GetGameXmlData(InputStream isStream) {
        // The game entry for the current item.
        DocGameInfo dGame= null;
        // Named like a map list but holds game entries; it is empty on a failed setInput and
        // partly filled after a walk error.
        ArrayList<DocGameInfo> aryMap = new ArrayList<DocGameInfo>();
        boolean bRt = true;

        // A null stream is the only case that returns null.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to the game stream.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Skips the walk and returns the empty list.
            bRt = false;
        }

        if (bRt) {
            try {
                // The walk starts at START_DOCUMENT.
                int eventType = m_XmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Each item start begins one game entry.
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                        dGame= new DocGameInfo();
                        // The item's id goes to m_strGameItemID; it is null when absent.
                        dGame.m_strGameItemID  = m_XmlPullParser.getAttributeValue(null, "id");

                        // Reads children until the item end tag.
                        while (true) {
                            eventType = m_XmlPullParser.next();
                            // The entry joins the list only when its item closes.
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("item")) {
                                // 情報が中に入っているので、情報を追加
                                aryMap.add(dGame);
                                break;

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("title")) {
                                // title text is stored unchanged.
                                dGame.m_strGameTitle = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("opening")) {
                                // opening text is stored as is; an empty element gives an empty
                                // string.
                                dGame.m_strGameOpening     = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("closing")) {
                                // closing text is handled the same way as opening.
                                dGame.m_strGameClosing     = m_XmlPullParser.nextText();
                            } 
                        }
                    }
                    // Bottom advance of the walk.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                // Only printed; games completed before the error stay in the returned list.
                e.printStackTrace();
            } catch (IOException e) {
                // Read errors also keep the partial list.
                e.printStackTrace();
            }
        }
        // A full, partial or empty list of games.
        return aryMap;
    }
    
    /**
     * コンテンツデータ解析処理...XMLデータを解析して、コンテンツデータ構造体に設定。
     * @param         isStream     XMLのストリーム．
     * @return                     配列ポインタ
     */
    public ArrayList<DocContentInfo> GetContentXmlData(InputStream isStream) {
        // The content entry for the current item.
        DocContentInfo dContent= null;
        // Empty on a failed setInput and partly filled after a walk error; this method never
        // returns null once the stream is non-null.
        ArrayList<DocContentInfo> aryMap = new ArrayList<DocContentInfo>();
        boolean bRt = true;

        // A null stream gives null.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to the content stream.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Skips the walk, leaving the list empty.
            bRt = false;
        }

        if (bRt) {
            try {
                // The walk starts at START_DOCUMENT.
                int eventType = m_XmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Each item becomes one content entry.
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                        dContent= new DocContentInfo();
                        // id goes to m_strID; it is null when absent.
                        dContent.m_strID  = m_XmlPullParser.getAttributeValue(null, "id");

                        // Reads the item's children until the item end tag.
                        while (true) {
                            eventType = m_XmlPullParser.next();
                            // The entry is added on its item end tag only.
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("item")) {
                                // 情報が中に入っているので、情報を追加
                                aryMap.add(dContent);
                                break;

                            } else if ((eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("shopname")) ||
                            		(eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("title")) ||
                            		(eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("name")) ) {
                                // shopname, title and name all feed m_strName. When an item has
                                // more than one of them, the last one read wins; for example, a
                                // title followed by a name keeps the name's text.
                                dContent.m_strName = m_XmlPullParser.nextText();
                            } else if ((eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type"))) {
                                // type text is stored unchanged; the parser does not check it
                                // against the tags it has seen.
                                dContent.m_strType   = m_XmlPullParser.nextText();
                            } else if ((eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("url"))
                            		|| (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("account"))
									|| (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("phone"))
									|| (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("contact"))
									|| (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("android"))
									|| (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("mail")) ) {
                            	// url, account, phone, contact, android and mail all share
                            	// m_strContent, and the last of them in document order wins. The
                            	// tag name that supplied the text is not kept.
                            	dContent.m_strContent   = m_XmlPullParser.nextText();
                            } 
                        }
                    }
                    // Bottom advance of the walk.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                // Only printed; entries completed before the error are returned.
                e.printStackTrace();
            } catch (IOException e) {
                // Read errors also return the partial list.
                e.printStackTrace();
            }
        }
        // A full, partial or empty list of content entries.
        return aryMap;
    }
    
    /**
     * ショップ設定データ解析処理...XMLデータを解析して、ショップ設定構造体に設定。
     * @param         isStream     XMLのストリーム．
     * @return                     配列ポインタ
     */
    public ArrayList<DocShopInfo> GetShopXmlData(InputStream isStream) {
        // The shop object for the current item, created at item start and reused by the tags that
        // follow it.
        DocShopInfo dShop = null;
        // Holds shop entries despite its name. It is empty on a failed setInput and null after a
        // walk error.
        ArrayList<DocShopInfo> aryGallery = new ArrayList<DocShopInfo>();
        boolean bRt = true;

        // A null stream gives null.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to the shop stream.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Skips the walk; the empty list is returned.
            bRt = false;
        }

        if (bRt) {
            try {
                // The walk starts at START_DOCUMENT.
                int eventType = m_XmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // item only creates the object; url, type and image are handled by the outer
                    // loop.
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                        dShop = new DocShopInfo();
                        // One id goes to both the shop and its image object.
                        dShop.m_strItemID = dShop.m_csShopInfoImg.m_strItemID = m_XmlPullParser.getAttributeValue(null, "id");
                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("url")) {
                        // url is matched at the top level of the walk, so it applies to whichever
                        // shop the last item start created.
                        dShop.m_strURL = m_XmlPullParser.nextText();
                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                        // A type tag outside image goes to m_strDispType. A type tag inside image
                        // is consumed by the inner loop below and goes to the image instead.
                        dShop.m_strDispType = m_XmlPullParser.nextText();
                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image")) {
                        // fileid is read from the image element into the shop's image object.
                        dShop.m_csShopInfoImg.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                        try {
                            // Missing or non-numeric display gives 0.
                            dShop.m_csShopInfoImg.m_nImageFlag      = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                        } catch (NumberFormatException e) {
                            dShop.m_csShopInfoImg.m_nImageFlag      = 0;
                        }
                        // Shop images always get kind 13.
                        dShop.m_csShopInfoImg.m_nImageKind = 13;

                        // Reads the image's children up to the image end tag.
                        while (true) {
                            eventType = m_XmlPullParser.next();
                            // The shop is added at the image end tag. A url or type that comes
                            // after the image in the same item still changes the stored entry,
                            // because the list holds the same object.
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image")) {
                                // 情報が中に入っているので、情報を追加
                                aryGallery.add(dShop);
                                // Returns control to the outer walk, which can still pick up url
                                // and type after the image.
                                break;

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                // Path text for the shop image.
                                dShop.m_csShopInfoImg.m_strImageURLPath      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                // File name text for the shop image.
                                dShop.m_csShopInfoImg.m_strImageFileName     = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                // Inside image, type describes the image, not the shop's display
                                // type.
                                dShop.m_csShopInfoImg.m_strImageType         = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                // caption text is stored unchanged.
                                dShop.m_csShopInfoImg.m_strImageCaption      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                try {
                                    // Version falls back to 0 when the text does not parse.
                                    dShop.m_csShopInfoImg.m_nImageVersion    = Integer.parseInt(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    dShop.m_csShopInfoImg.m_nImageVersion    = 0;
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                try {
                                    // Size falls back to 0 when the text does not parse or
                                    // overflows int.
                                    dShop.m_csShopInfoImg.m_nImageSize       = Integer.parseInt(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    dShop.m_csShopInfoImg.m_nImageSize       = 0;
                                }
                            }
                        }
                    }
                    // Bottom advance of the walk.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // A parse error returns null rather than the shops read so far.
                aryGallery = null;
            } catch (IOException e) {
                e.printStackTrace();
                // A read error returns null as well.
                aryGallery = null;
            }
        }
        // The shop list, an empty list, or null.
        return aryGallery;
    }
    
    /**
     * ポイントカード情報XMLデータ解析処理...ポイントカード情報XMLデータを解析して、ポイントカード情報構造体に設定。
     * @param         isStream     XMLのストリーム．
     * @return                     配列ポインタ
     */
    public ArrayList<DocPointInfo> GetPointXmlData(InputStream isStream) {
    	// The point card for the current item.
    	DocPointInfo dPoint = null;
        // Holds point entries. It is empty on a failed setInput and null after a walk error.
        ArrayList<DocPointInfo> aryGallery = new ArrayList<DocPointInfo>();
        boolean bRt = true;

        // A null stream gives null.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to the point stream.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Skips the walk; the empty list is returned.
            bRt = false;
        }

        if (bRt) {
            try {
                // The walk starts at START_DOCUMENT.
                int eventType = m_XmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("contents")) {
                        String strDate = m_XmlPullParser.getAttributeValue(null, "ctime");

                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                        // item only creates the object. The tags below are matched by the outer
                        // loop wherever they sit inside the item.
                        dPoint = new DocPointInfo();
                        // One id goes to both the point card and its image.
                        dPoint.m_strItemID = dPoint.m_csPointImg.m_strItemID = m_XmlPullParser.getAttributeValue(null, "id");
                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("title")) {
                    	// title, proviso, point and term are read at the top level, so they land
                    	// on the current point object whatever their depth inside the item.
                    	dPoint.m_strTitle  = m_XmlPullParser.nextText();
                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("proviso")) {
                    	// proviso text is stored unchanged.
                    	dPoint.m_strProviso        = m_XmlPullParser.nextText();
                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("point")) {
                        try {
                        	// Point text is parsed as an int: "150" gives 150, and empty or
                        	// non-numeric text gives 0.
                        	dPoint.m_nPoint           = Integer.parseInt(m_XmlPullParser.nextText());
                        } catch (NumberFormatException e) {
                        	dPoint.m_nPoint           = 0;
                        }
                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("term")) {
                    	// term is kept as raw text; it is not parsed as a date.
                    	dPoint.m_strTerm           = m_XmlPullParser.nextText();
                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image")) {
                    	// fileid is read from the image element into the point image.
                    	dPoint.m_csPointImg.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                        try {
                        	// The display attribute is parsed as an int.
                        	dPoint.m_csPointImg.m_nImageFlag      = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                        } catch (NumberFormatException e) {
                        	// Here a missing or non-numeric display gives 1, not the 0 the other
                        	// parsers use.
                        	dPoint.m_csPointImg.m_nImageFlag      = 1;
                        }
                        // Point images always get kind 14.
                        dPoint.m_csPointImg.m_nImageKind = 14;

                        // Reads the image's children up to the image end tag.
                        while (true) {
                            eventType = m_XmlPullParser.next();
                            // The card is added at the image end tag. Title, point or term tags
                            // that come after the image still update the stored object, because
                            // the list holds the same reference.
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image")) {
                                // 情報が中に入っているので、情報を追加
                                aryGallery.add(dPoint);
                                break;

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                            	// Path text for the point image.
                            	dPoint.m_csPointImg.m_strImageURLPath      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                            	// File name text for the point image.
                            	dPoint.m_csPointImg.m_strImageFileName     = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                            	// Inside image, type is the image's type; it has no top-level
                            	// counterpart here.
                            	dPoint.m_csPointImg.m_strImageType         = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                            	// caption text is stored unchanged.
                            	dPoint.m_csPointImg.m_strImageCaption      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                try {
                                	// Version falls back to 0 when the text does not parse.
                                	dPoint.m_csPointImg.m_nImageVersion    = Integer.parseInt(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                	dPoint.m_csPointImg.m_nImageVersion    = 0;
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                try {
                                	// Size falls back to 0 when the text does not parse.
                                	dPoint.m_csPointImg.m_nImageSize       = Integer.parseInt(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                	dPoint.m_csPointImg.m_nImageSize       = 0;
                                }
                            }
                        }
                    }
                    // Bottom advance of the walk.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // A parse error returns null.
                aryGallery = null;
            } catch (IOException e) {
                e.printStackTrace();
                // A read error returns null.
                aryGallery = null;
            }
        }
        // The point list, an empty list, or null.
        return aryGallery;
    }
    
    /**
     * パンフレット情報XMLデータ解析処理...パンフレット情報XMLデータを解析して、パンフレット情報構造体に設定。
     * @param         isStream     XMLのストリーム．
     * @return                     配列ポインタ
     */
    public ArrayList<DocPamphletInfo> GetPamphletXmlData(InputStream isStream) {
    	// The pamphlet entry for the current item.
    	DocPamphletInfo dKokyaku = null;
        // Empty on a failed setInput and null after a walk error.
        ArrayList<DocPamphletInfo> arySyukin = new ArrayList<DocPamphletInfo>();
        boolean bRt = true;

        // A null stream gives null.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to the pamphlet stream.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Skips the walk; the empty list is returned.
            bRt = false;
        }

        if (bRt) {
            try {
                // The walk starts at START_DOCUMENT.
                int eventType = m_XmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                        // Each item creates one pamphlet. Its constructor must supply m_csThmubImg
                        // and m_aryImage, since both are used directly.
                        dKokyaku = new DocPamphletInfo();
                        // id is null when the attribute is absent.
                        dKokyaku.m_strItemID = m_XmlPullParser.getAttributeValue(null, "id");
                        // The thumbnail gets the item ID now; the extra images receive it at the
                        // item end.
                        dKokyaku.m_csThmubImg.m_strItemID = dKokyaku.m_strItemID;

                        // Reads the item's children until its end tag. Nested image loops stop on
                        // their own end tags.
                        while (true) {
                            eventType = m_XmlPullParser.next();  
                            // Only the item end tag finishes a pamphlet.
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("item")) {
                            	// 情報が中に入っているので、情報を追加
                            	for (int nIndex = 0; nIndex < dKokyaku.m_aryImage.size(); nIndex++) {
                            		// Each collected image1 gets the item ID here because it was
                            		// created without one. An item with no image1 runs the loop
                            		// zero times.
                            		DocImageInfo dImage = dKokyaku.m_aryImage.get(nIndex);
                                    dImage.m_strItemID = dKokyaku.m_strItemID;
                                    // Writes the same reference back to its slot; the list size is
                                    // unchanged.
                                    dKokyaku.m_aryImage.set(nIndex,dImage);
                            	}
                            	// The pamphlet is appended after its images have their IDs.
                            	arySyukin.add(dKokyaku);
                                break;

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("title")) {
                                // title text is stored unchanged.
                                dKokyaku.m_strTitle                   = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("latitude")) {
                                try {
                                    // Latitude is parsed as a double; text that does not parse
                                    // gives 0.
                                    dKokyaku.m_fLatitude      = Double.parseDouble(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    dKokyaku.m_fLatitude      = 0;
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("longitude")) {
                                try {
                                    // Longitude follows the same rule as latitude.
                                    dKokyaku.m_fLongitude     = Double.parseDouble(m_XmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    dKokyaku.m_fLongitude     = 0;
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("text")) {
                                // text is stored as is; an element holding child tags would make
                                // nextText throw and end the walk with null.
                                dKokyaku.m_strText        = m_XmlPullParser.nextText();
                                
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image0")) {
                                // image0 fills the pamphlet's thumbnail object directly.
                                dKokyaku.m_csThmubImg.m_strFileID  = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    // The display attribute is parsed as an int.
                                    dKokyaku.m_csThmubImg.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                	// A missing or non-numeric display gives 0.
                                	dKokyaku.m_csThmubImg.m_nImageFlag = 0;
                                }
                                // Pamphlet thumbnails always get kind 15; this method has no mode
                                // switch.
                                dKokyaku.m_csThmubImg.m_nImageKind = 15;

                                // Reads image0's children up to its end tag.
                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image0")) {
                                        // Only breaks, since the thumbnail is already part of the
                                        // pamphlet.
                                        break;

                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        // Path text for the thumbnail.
                                        dKokyaku.m_csThmubImg.m_strImageURLPath     = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        // File name text for the thumbnail.
                                        dKokyaku.m_csThmubImg.m_strImageFileName    = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        // Image type text for the thumbnail.
                                        dKokyaku.m_csThmubImg.m_strImageType        = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        // Caption text for the thumbnail.
                                        dKokyaku.m_csThmubImg.m_strImageCaption     = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            // Version falls back to 0 when the text does not
                                            // parse.
                                            dKokyaku.m_csThmubImg.m_nImageVersion   = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dKokyaku.m_csThmubImg.m_nImageVersion   = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            // Size falls back to 0 when the text does not parse.
                                            dKokyaku.m_csThmubImg.m_nImageSize      = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dKokyaku.m_csThmubImg.m_nImageSize      = 0;
                                        }
                                    }
                                }

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image1")) {
                                // image1 is the only extra image tag matched here. Any other image
                                // tag name falls through, and its children are passed over as
                                // unknown tags.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    // The display attribute is parsed as an int for each image1.
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    // A missing or non-numeric display gives 0.
                                    dImage.m_nImageFlag = 0;
                                }
                                // Every image1 gets kind 16.
                                dImage.m_nImageKind = 16;

                                // Reads image1's children up to its end tag.
                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image1")) {
                                        // Each image1 element adds one image, in document order,
                                        // so several image1 tags in one item give several entries.
                                        dKokyaku.m_aryImage.add(dImage);
                                        break;

                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        // Path text for the extra image.
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        // File name text for the extra image.
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        // Image type text for the extra image.
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        // Caption text for the extra image.
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            // Version falls back to 0 when the text does not
                                            // parse.
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            // Size falls back to 0 when the text does not parse.
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Bottom advance of the walk.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // A parse error returns null, dropping earlier pamphlets.
                arySyukin = null;
            } catch (IOException e) {
                e.printStackTrace();
                // A read error returns null.
                arySyukin = null;
            }
        }
        // The pamphlet list, an empty list, or null.
        return arySyukin;
    }

    /**
     * 特典情報XMLデータ解析処理...特典情報XMLデータを解析して、パンフレット情報構造体に設定。
     * @param         isStream     XMLのストリーム．
     * @return                     配列ポインタ
     */
    public ArrayList<DocPamphletInfo> GetPrivilegeInfoXmlData(InputStream isStream) {
    	// Privileges reuse the pamphlet type, so they fill the same fields from different tag
    	// names.
    	DocPamphletInfo dPriv = null;
        // Unlike the other list parsers, this list becomes null on every failure, including a
        // failed setInput.
        ArrayList<DocPamphletInfo> aryPriv = new ArrayList<DocPamphletInfo>();
        boolean bRt = true;

        // A null stream gives null.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to the privilege stream.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Marks failure; the else branch after the walk turns the result into null.
            bRt = false;
        }

        if (bRt) {
            try {
                // The walk starts at START_DOCUMENT.
                int eventType = m_XmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Each item creates one privilege entry.
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                    	// The pamphlet constructor must provide the thumbnail object and the image
                    	// list used below.
                    	dPriv = new DocPamphletInfo();
                    	// id is null when absent.
                    	dPriv.m_strItemID = m_XmlPullParser.getAttributeValue(null, "id");
                    	// The thumbnail receives the ID at once; the listed images receive it at
                    	// the item end.
                    	dPriv.m_csThmubImg.m_strItemID = dPriv.m_strItemID;

                        // Reads the item's children until its end tag.
                        while (true) {
                            eventType = m_XmlPullParser.next();  
                            // The item end tag copies the ID into the images and then stores the
                            // entry.
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("item")) {
                            	// 情報が中に入っているので、情報を追加
                            	for (int nIndex = 0; nIndex < dPriv.m_aryImage.size(); nIndex++) {
                            		// Each image collected from an image tag gets the item's ID
                            		// here.
                            		DocImageInfo dImage = dPriv.m_aryImage.get(nIndex);
                                    dImage.m_strItemID = dPriv.m_strItemID;
                                    // The same reference goes back to its slot.
                                    dPriv.m_aryImage.set(nIndex,dImage);
                            	}
                            	// Appended only after the images carry the ID.
                            	aryPriv.add(dPriv);
                                break;

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("title")) {
                                // title text is stored unchanged.
                                dPriv.m_strTitle                   = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("proviso")) {
                                // proviso text goes to the pamphlet's m_strText field, since the
                                // pamphlet type has no field named for a proviso.
                                dPriv.m_strText        = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("thumb")) {
                                // thumb here plays the role image0 plays for pamphlets and fills
                                // the thumbnail.
                                dPriv.m_csThmubImg.m_strFileID  = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                	// The thumb's display attribute is parsed as an int.
                                	dPriv.m_csThmubImg.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                	// A missing or non-numeric display gives 0.
                                	dPriv.m_csThmubImg.m_nImageFlag = 0;
                                }
                                // Kind 15, the same code as a pamphlet thumbnail.
                                dPriv.m_csThmubImg.m_nImageKind = 15;

                                // Reads thumb's children up to the thumb end tag.
                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("thumb")) {
                                        // Only breaks; the thumbnail already belongs to the entry.
                                        break;

                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        // Path text for the thumb.
                                        dPriv.m_csThmubImg.m_strImageURLPath     = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        // File name text for the thumb.
                                        dPriv.m_csThmubImg.m_strImageFileName    = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        // Image type text for the thumb.
                                        dPriv.m_csThmubImg.m_strImageType        = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        // Caption text for the thumb.
                                        dPriv.m_csThmubImg.m_strImageCaption     = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            // Version falls back to 0 when the text does not
                                            // parse.
                                            dPriv.m_csThmubImg.m_nImageVersion   = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dPriv.m_csThmubImg.m_nImageVersion   = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            // Size falls back to 0 when the text does not parse.
                                            dPriv.m_csThmubImg.m_nImageSize      = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dPriv.m_csThmubImg.m_nImageSize      = 0;
                                        }
                                    }
                                }

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image")) {
                                // A plain image tag here plays the role image1 plays for
                                // pamphlets: each one adds an entry to the image list.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    // The image's display attribute is parsed as an int.
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    // A missing or non-numeric display gives 0.
                                    dImage.m_nImageFlag = 0;
                                }
                                // Kind 16, the same code as a pamphlet's extra images.
                                dImage.m_nImageKind = 16;

                                // Reads the image children up to the image end tag.
                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image")) {
                                        // Images are appended in document order.
                                        dPriv.m_aryImage.add(dImage);
                                        break;

                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        // Path text for the privilege image.
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        // File name text for the privilege image.
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        // Image type text for the privilege image.
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        // Caption text for the privilege image.
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            // Version falls back to 0 when the text does not
                                            // parse.
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            // Size falls back to 0 when the text does not parse.
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Bottom advance of the walk.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
            	// A parse error returns null.
            	aryPriv = null;
                e.printStackTrace();
            } catch (IOException e) {
            	// A read error returns null.
            	aryPriv = null;
                e.printStackTrace();
            }
        } else {
            // A failed setInput also returns null here, so null from this method covers a null
            // stream, unusable input and a walk error alike.
            aryPriv = null;
        }
        // Either the full list or null; this method never returns a partial or empty-on-failure
        // list.
        return aryPriv;
    }
    /**
     * 求人データXMLデータ解析処理...XMLデータを解析して、求人データ構造体に設定。
     * @param         isStream     XMLのストリーム．
     * @return                     構造体
     */
    public St_Recruit GetRecruitXmlData(InputStream isStream) {
        // One record for the whole document, created before the null check but returned only when
        // the stream is non-null.
        St_Recruit stRecruit = new St_Recruit();
        // Only controls whether the walk runs; it never decides the return value.
        boolean bRt = true;

        // A null stream gives null; every other path returns the record.
        if (isStream == null) {
            return null;
        }

        try {
            // Rebinds the shared parser to the recruit stream.
            m_XmlPullParser.setInput(isStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // The walk is skipped and the blank record is still returned, not null.
            bRt = false;
        }

        if (bRt) {
            try {
                // The walk starts at START_DOCUMENT.
                int eventType = m_XmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Every item element is read into the same record. With several items, a field
                    // seen in a later item overwrites the earlier value, and fields the later item
                    // lacks keep the earlier ones.
                    if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("item")) {
                        // Reads the item's children until the item end tag; unknown tags are
                        // skipped.
                        while (true) {
                            eventType = m_XmlPullParser.next();
                            // Ends the item without adding anything, because the record is filled
                            // in place.
                            if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("item")) {
                                break;

                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("title")) {
                                // The main title text.
                                stRecruit.title      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("remark1")) {
                            	// First remark text, stored as is.
                            	stRecruit.remark1      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("remark2")) {
                            	// Second remark text, stored as is.
                            	stRecruit.remark2      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("mail")) {
                            	// mail text is stored without checking its format.
                            	stRecruit.mail      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("phone")) {
                            	// phone text is stored without checking its format.
                            	stRecruit.phone      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("line")) {
                            	// line text is stored unchanged.
                            	stRecruit.line      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("title1")) {
                            	// title1 heads section 1, which is followed by three sub and desc
                            	// pairs.
                            	stRecruit.title1      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("sub1_1")) {
                            	// Each subN_M holds a sub-heading and each descN_M its matching
                            	// text; N is the section and M the pair, from 1 to 3.
                            	stRecruit.sub1_1      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("desc1_1")) {
                            	// desc1_1 is the text for sub1_1.
                            	stRecruit.desc1_1      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("sub1_2")) {
                            	// sub1_2 is the second pair of section 1.
                            	stRecruit.sub1_2      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("desc1_2")) {
                            	// desc1_2 is the text for sub1_2.
                            	stRecruit.desc1_2      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("sub1_3")) {
                            	// sub1_3 is the third and last pair of section 1.
                            	stRecruit.sub1_3      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("desc1_3")) {
                            	// desc1_3 is the text for sub1_3.
                            	stRecruit.desc1_3      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("title2")) {
                            	// title2 heads section 2, with the same three-pair layout.
                            	stRecruit.title2      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("sub2_1")) {
                            	// sub2_1 is the first pair of section 2.
                            	stRecruit.sub2_1      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("desc2_1")) {
                            	// desc2_1 is the text for sub2_1.
                            	stRecruit.desc2_1      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("sub2_2")) {
                            	// sub2_2 is the second pair of section 2.
                            	stRecruit.sub2_2      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("desc2_2")) {
                            	// desc2_2 is the text for sub2_2.
                            	stRecruit.desc2_2      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("sub2_3")) {
                            	// sub2_3 is the third pair of section 2.
                            	stRecruit.sub2_3      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("desc2_3")) {
                            	// desc2_3 is the text for sub2_3.
                            	stRecruit.desc2_3      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("title3")) {
                            	// title3 heads section 3, the last section read.
                            	stRecruit.title3      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("sub3_1")) {
                            	// sub3_1 is the first pair of section 3.
                            	stRecruit.sub3_1      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("desc3_1")) {
                            	// desc3_1 is the text for sub3_1.
                            	stRecruit.desc3_1      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("sub3_2")) {
                            	// sub3_2 is the second pair of section 3.
                            	stRecruit.sub3_2      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("desc3_2")) {
                            	// desc3_2 is the text for sub3_2.
                            	stRecruit.desc3_2      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("sub3_3")) {
                            	// sub3_3 is the third pair of section 3.
                            	stRecruit.sub3_3      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("desc3_3")) {
                            	// desc3_3 closes the fixed layout of three sections with three
                            	// pairs each.
                            	stRecruit.desc3_3      = m_XmlPullParser.nextText();
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image01")) {
                                // image01 to image15 are read by the same block shape. The image
                                // object lives only inside this block, and no kind code is set for
                                // recruit images.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    // The display attribute is parsed as an int.
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    // A missing or non-numeric display gives 0.
                                    dImage.m_nImageFlag = 0;
                                }

                                // Reads image01's children up to its end tag.
                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image01")) {
                                        // stRecruit receives only the file name. Without a
                                        // filename child, it gets whatever m_strImageFileName
                                        // holds after DocImageInfo is constructed.
                                        stRecruit.image01 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        // Path text for image01.
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        // This filename child is the value that ends up in the
                                        // record.
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            // Version falls back to 0 when the text does not
                                            // parse.
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            // Size falls back to 0 when the text does not parse.
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image02")) {
                                // image02 follows the same shape; only its file name reaches the
                                // record.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    // The display attribute is parsed for image02.
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                // Reads image02's children up to its end tag.
                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image02")) {
                                        // Only the file name of image02 is stored.
                                        stRecruit.image02 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        // The filename text that feeds image02.
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image03")) {
                                // image03 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    // The image03 end tag ends this loop.
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image03")) {
                                        // Only the file name of image03 is stored.
                                        stRecruit.image03 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image04")) {
                                // image04 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    // The image04 end tag ends this loop.
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image04")) {
                                        // Only the file name of image04 is stored.
                                        stRecruit.image04 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image05")) {
                                // image05 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();  
                                    // The image05 end tag ends this loop.
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image05")) {
                                        // Only the file name of image05 is stored.
                                        stRecruit.image05 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName     = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType         = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion    = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion    = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize       = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize       = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image06")) {
                                // image06 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    // The image06 end tag ends this loop.
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image06")) {
                                        // Only the file name of image06 is stored.
                                        stRecruit.image06 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image07")) {
                                // image07 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image07")) {
                                        // Only the file name of image07 is stored.
                                        stRecruit.image07 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image08")) {
                                // image08 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image08")) {
                                        // Only the file name of image08 is stored.
                                        stRecruit.image08 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image09")) {
                                // image09 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image09")) {
                                        // Only the file name of image09 is stored.
                                        stRecruit.image09 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image10")) {
                                // image10 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image10")) {
                                        // Only the file name of image10 is stored.
                                        stRecruit.image10 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image11")) {
                                // image11 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image11")) {
                                        // Only the file name of image11 is stored.
                                        stRecruit.image11 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image12")) {
                                // image12 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image12")) {
                                        // Only the file name of image12 is stored.
                                        stRecruit.image12 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image13")) {
                                // image13 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image13")) {
                                        // Only the file name of image13 is stored.
                                        stRecruit.image13 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image14")) {
                                // image14 is handled like image01.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image14")) {
                                        // Only the file name of image14 is stored.
                                        stRecruit.image14 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("image15")) {
                                // image15 is the last image tag matched. A tag such as image16
                                // falls through, and its children are skipped as unknown tags.
                                DocImageInfo dImage = new DocImageInfo();
                                dImage.m_strFileID = m_XmlPullParser.getAttributeValue(null, "fileid");
                                try {
                                    dImage.m_nImageFlag = Integer.parseInt(m_XmlPullParser.getAttributeValue(null, "display"));
                                } catch (NumberFormatException e) {
                                    dImage.m_nImageFlag = 0;
                                }

                                while (true) {
                                    eventType = m_XmlPullParser.next();
                                    if (eventType == XmlPullParser.END_TAG && m_XmlPullParser.getName().equals("image15")) {
                                        // Only the file name of image15 is stored.
                                        stRecruit.image15 = dImage.m_strImageFileName;
                                        break;
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("path")) {
                                        dImage.m_strImageURLPath       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("filename")) {
                                        dImage.m_strImageFileName      = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("type")) {
                                        dImage.m_strImageType          = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("caption")) {
                                        dImage.m_strImageCaption       = m_XmlPullParser.nextText();
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("version")) {
                                        try {
                                            dImage.m_nImageVersion     = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageVersion     = 0;
                                        }
                                    } else if (eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName().equals("size")) {
                                        try {
                                            dImage.m_nImageSize        = Integer.parseInt(m_XmlPullParser.nextText());
                                        } catch (NumberFormatException e) {
                                            dImage.m_nImageSize        = 0;
                                        }
                                    }
                                }
                            } 
                        }
                    }
                    // Bottom advance of the walk.
                    eventType = m_XmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                // Errors are only printed. The record keeps the fields read before the error and
                // is still returned.
                e.printStackTrace();
            } catch (IOException e) {
                // Read errors also return the partly filled record.
                e.printStackTrace();
            }
        }
        // Non-null whenever the stream was non-null, whether the walk finished, failed or never
        // started.
        return stRecruit;
    }    
}
