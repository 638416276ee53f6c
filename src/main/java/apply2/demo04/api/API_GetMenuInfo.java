/*
 * Background task that refreshes the menu and category lists from the server and stores them in
 * the local shopapp2.db database, falling back to the stored data when there is no network.
 * Online, doInBackground fetches and parses the menu XML, clears the update flag of menus whose
 * last-modified time is unchanged, deletes stored menus missing from the new list, writes menus
 * and categories, and refetches map data when a map module is present and either no maps are
 * stored or it is flagged as updated. onPostExecute then passes the lists to the callback, or
 * shows an error dialog whose button calls onError when both lists are empty.
 */
package apply2.demo04.api;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import apply2.demo04.DocCategoryInfo;
import apply2.demo04.DocMapInfo;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.HttpRequest;
import apply2.demo04.R;
import apply2.demo04.RDBShopapp;
import apply2.demo04.RXmlParser;

import java.io.InputStream;
import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RDeviceManager;
import roukiru.RLib.RLogCat;
import roukiru.RLib.RTime;

import timber.log.Timber;

public class API_GetMenuInfo extends AsyncTask<Integer, Void, Integer> {

    private int m_nAppID;
    private Context m_csActivity;
    private boolean m_bFailed;
    private ArrayList<DocCategoryInfo> m_aryCategory;
    private ArrayList<DocMenuInfo> m_aryMenuInfo;
    private ResponseCallbackUpdateAPI mCallback;

    public API_GetMenuInfo(Context _context, ResponseCallbackUpdateAPI _callback) {
        m_csActivity = _context;
        // The app id resource is parsed as an int, so a non-numeric value throws
        // NumberFormatException when the task is created.
        m_nAppID = Integer.parseInt(m_csActivity.getApplicationContext().getString(R.string.app_id));
        m_aryCategory = new ArrayList<DocCategoryInfo>();
        m_aryMenuInfo = new ArrayList<DocMenuInfo>();
        mCallback = _callback;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Return codes: -1 by default (offline, or the fetch or parse failed), 0 after a
        // successful parse, -2 when cancellation is seen at any checkpoint.
        int nRet = -1;
        if (isCancelled() == true) {
            return -2;
        }

        if (RDeviceManager.isNetWorkConnected(m_csActivity)) {

            InputStream isMenuXml = HttpRequest.PostGetMenuData(m_nAppID);
            if (isCancelled() == true) {
                return -2;
            }

            if (isMenuXml != null) {
                RXmlParser RXml = new RXmlParser();
                // The parser fills m_aryCategory directly and hands each menu item to the lambda,
                // which appends it to m_aryMenuInfo.
                if (RXml.GetMenuXmlData(m_csActivity, isMenuXml, m_aryCategory,
                        menuInfo -> m_aryMenuInfo.add(menuInfo))) {
                    nRet = 0;
                    if (isCancelled() == true) {
                        return -2;
                    }

                    RDBShopapp csDB = new RDBShopapp();
                    if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true) {
                        ArrayList<DocMenuInfo> aryOldMenuInfo = csDB.GetMenuInfoTable(null, null);
                        // This must run before the stored menus are overwritten, since it compares
                        // against the old last-modified times read just above.
                        SetUpdateFlag(m_aryMenuInfo, aryOldMenuInfo);
                        // Categories are wiped and rewritten in full below, while menus are
                        // updated entry by entry and only the vanished ones are deleted.
                        csDB.DeleteAllCategoryTable();

                        // A stored menu is removed when no new menu has the same category id and
                        // module id; for example an old (c1, map) with no new (c1, map) is
                        // deleted.
                        DeleteMenuInfo(csDB, m_aryMenuInfo, aryOldMenuInfo);

                        for (int nIndex = 0; nIndex < m_aryMenuInfo.size(); nIndex++) {
                            if (m_aryMenuInfo.get(nIndex).m_strModuleID.equals("slot")) {
                                Timber.d(m_aryMenuInfo.get(nIndex).m_strCategoryID);
                                Timber.d(m_aryMenuInfo.get(nIndex).m_strModuleID);
                                Timber.d(m_aryMenuInfo.get(nIndex).m_strModuleName);
                            }

                            csDB.UpdateMenuInfoTable(m_aryMenuInfo.get(nIndex));
                        }


                        for (int nIndex = 0; nIndex < m_aryCategory.size(); nIndex++) {
                            csDB.UpdateCategoryInfoTable(m_aryCategory.get(nIndex));
                        }

                        // メニュー一覧にマップモジュールが追加されていた場合。
                        DocMenuInfo dMapMenu = null;
                        for (int nIndex = 0; nIndex < m_aryMenuInfo.size(); nIndex++) {
                            if (m_aryMenuInfo.get(nIndex).m_strModuleID.equals("map")) {
                                dMapMenu = m_aryMenuInfo.get(nIndex);
                                break;
                            }
                        }

                        if (dMapMenu != null) {
                            ArrayList<DocMapInfo> aryMapInfo = csDB.GetMapInfoTable(null, null);
                            // Map data is fetched when no map rows are stored, or when the map
                            // menu's m_bUpdate is still true because SetUpdateFlag found no equal
                            // stored timestamp.
                            if (aryMapInfo.size() == 0 || dMapMenu.m_bUpdate == true) {
                                // requestMapInfo runs synchronously on this background thread and
                                // opens its own connection to the same database while this one is
                                // still open.
                                requestMapInfo(this);
                            }
                        }

                        csDB.CloseDB();
                    }
                }
                if (isCancelled() == true) {
                    return -2;
                }
            }

        } else {
            // Offline path: the lists are replaced with the stored tables so onPostExecute can
            // still deliver data, while nRet stays -1.
            RDBShopapp csDB = new RDBShopapp();
            if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) == true) {
                m_aryMenuInfo = csDB.GetMenuInfoTable(null, null);
                m_aryCategory = csDB.GetCategoryInfoTable(null, null);
                csDB.CloseDB();
            }
        }
        return nRet;
    }

    private void DeleteMenuInfo(RDBShopapp csDB, ArrayList<DocMenuInfo> newMenus, ArrayList<DocMenuInfo> oldMenus) {
        if (newMenus == null || oldMenus == null) {
            return;
        }

        for (DocMenuInfo oldDoc : oldMenus) {
            DocMenuInfo newDoc = findMenuInfo(newMenus, oldDoc.m_strCategoryID, oldDoc.m_strModuleID);
            if (newDoc == null) {
                csDB.DeleteMenuTable(oldDoc);
            }
        }
    }

    /**
     * Linear search on both category id and module id, so DeleteMenuInfo costs about old size
     * times new size comparisons.
     */
    private DocMenuInfo findMenuInfo(ArrayList<DocMenuInfo> menus, String categoryId, String moduleId) {
        for (DocMenuInfo info : menus) {
            if (categoryId.equals(info.m_strCategoryID) && moduleId.equals(info.m_strModuleID)) {
                return info;
            }
        }

        return null;
    }

    private void SetUpdateFlag(ArrayList<DocMenuInfo> _aryMenu,
                               ArrayList<DocMenuInfo> _aryOldMenu) {
        if (_aryMenu == null || _aryOldMenu == null) {
            return;
        }

        // For each new menu, finds the stored entry with the same category and module id; if their
        // last-modified Calendars compare equal, m_bUpdate is cleared so the menu counts as
        // unchanged. A new menu with no stored match keeps the flag the parser gave it.
        for (int nNewIndex = 0; nNewIndex < _aryMenu.size(); nNewIndex++) {

            DocMenuInfo dNew =  _aryMenu.get(nNewIndex);
            for (int nOldIndex = 0; nOldIndex < _aryOldMenu.size(); nOldIndex++) {

                DocMenuInfo dOld =  _aryOldMenu.get(nOldIndex);
                if (dNew.m_strCategoryID.equals(dOld.m_strCategoryID) &&
                        dNew.m_strModuleID.equals(dOld.m_strModuleID)) {
                    // The log formatting is wrapped so an exception there only prints a stack
                    // trace and the comparison below still runs.
                    try {
                        RLogCat.OutputLogToError("", String.format("ModuleName(%s) New(%s) Old(%s)",
                                dNew.m_strModuleID,
                                RTime.GetStrDate(dNew.m_csLastModified.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                                RTime.GetStrDate(dOld.m_csLastModified.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Timber.tag(this.toString()).d("dNew.m_csLastModified =" + dNew.m_csLastModified);
                    Timber.tag(this.toString()).d("dOld.m_csLastModified = " + dOld.m_csLastModified);

                    if (dNew.m_csLastModified.compareTo(dOld.m_csLastModified) == 0) {
                        dNew.m_bUpdate = false;
                    }
                    break;
                }
            }
            _aryMenu.set(nNewIndex, dNew);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Success is judged by the lists, not the return code, so the offline fallback with stored
        // data still reaches onFinish.
        if ((m_aryMenuInfo.size() > 0) || (m_aryCategory.size() > 0)) {
            mCallback.onFinish(m_aryCategory, m_aryMenuInfo);

        } else {
            m_bFailed = true;
            RAlertDialog.RMessageBox(
                    m_csActivity,
                    m_csActivity.getString(R.string.STR_MSG_ERROR),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCallback.onError();
                        }
                    });
        }
    }

    /**
     * Takes the task so it can stop early if it is cancelled before or after the network call.
     */
    private void requestMapInfo(AsyncTask<?, ?, ?> task) {
        if (task.isCancelled()) {
            return;
        }
        if (RDeviceManager.isNetWorkConnected(m_csActivity)) {
            InputStream isInputStream = HttpRequest.PostGetMapData(m_nAppID);
            if (task.isCancelled() == true) {
                return;
            }
            if (isInputStream != null) {
                boolean bError = false;

                RXmlParser RXml = new RXmlParser();
                ArrayList<DocMapInfo> aryMapInfo = RXml.GetMapXmlData(isInputStream);
                RDBShopapp csDB = new RDBShopapp();
                // If the database cannot be opened nothing is written, so the previously stored
                // map rows stay as they were.
                if (csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db", 8) != true) {
                    bError = true;
                }

                // Replace the stored map data only when the database could be opened
                if (!bError) {
                    // Stored map rows are deleted before the parsed ones are written, so the table
                    // ends up holding only the new set.
                    csDB.DeleteAllMapTable();
                    for (int nIndex = 0; nIndex < aryMapInfo.size(); nIndex++) {
                        DocMapInfo dMap = aryMapInfo.get(nIndex);
                        csDB.UpdateMapInfoTable(dMap);
                    }
                    csDB.CloseDB();
                }
            }
        }
    }

    public interface ResponseCallbackUpdateAPI {
        void onError();
        void onFinish(ArrayList<DocCategoryInfo> category, ArrayList<DocMenuInfo> menu);

    }

}
