/*
 * Loads a CSV asset into an in-memory list of StAddress records and answers lookups from it: by
 * id, as a fixed ordered selection, and as all records sharing a strTodohukenKj value. It is a
 * process-wide singleton. init must run before any lookup, because the list stays null until then
 * and every lookup iterates it. Lookups return the stored StAddress objects themselves, so
 * changing a returned record changes what later lookups see.
 */
package apply2.demo04.manager;

import android.content.Context;
import android.content.res.AssetManager;

import apply2.demo04.custom.ExtensionBufferedReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 住所リストの処理
 */
public class AddressManager {
    // CSVの場所
    private static final String CSV_FILEPATHNAME = "csv/todohuken.csv";
    // 住所構造体
    public static class StAddress implements Cloneable {
        /**
         * Each field holds one CSV column in order: strId is column 0, and the other four fields
         * follow as columns 1 to 4 in declaration order.
         */
        public String strId;
        public String strTodohukenKj;
        public String strShikutyosonKj;
        public String strTodohukenKn;
        public String strShikutyosonKn;

        @Override
        public String toString() {
            return super.toString();
        }
    }
    /**
     * Created on the first getInstance call and kept for the life of the process; nothing resets
     * it.
     */
    private static AddressManager s_instance = null;
    /**
     * Null until init runs; each init call replaces it with a new list.
     */
    private ArrayList<StAddress> m_stAddressList = null;

    private AddressManager() { }

    public static AddressManager getInstance() {
        if (s_instance == null) {
            s_instance = new AddressManager();
        }

        return s_instance;
    }

    // 住所リストの初期化
    public void init(Context _context) {
        // A null context leaves any previously loaded list untouched.
        if (_context == null) {
            return;
        }
        // The new list is created before reading, so a second init discards earlier rows even if
        // the asset then fails to open.
        m_stAddressList = new ArrayList<>();

        // アセットの取得
        AssetManager assetManager = _context.getResources().getAssets();
        // 住所CSVデータの全行保存
        InputStream is = null;
        try {
            is = assetManager.open(CSV_FILEPATHNAME);
            String line;
            // Every line becomes a record, including the first, so a header line would be stored
            // as a record too.
            ExtensionBufferedReader br = new ExtensionBufferedReader(new InputStreamReader(is,"UTF-8"));
            while ((line = br.readLine()) != null) {

                // The -1 limit keeps trailing empty fields. For example, "a,b,,," splits into five
                // entries with the last three empty, instead of two, so an empty strShikutyosonKj
                // survives as an empty string.
                String[] lineAry = line.split(",", -1);// CSVデータを一時格納

                // 住所構造体に格納
                StAddress stAddress = new StAddress();
                // Each line needs at least five fields; a shorter line throws
                // ArrayIndexOutOfBoundsException, which the catches below do not handle.
                stAddress.strId          = lineAry[0];
                stAddress.strTodohukenKj = lineAry[1];  // 都道府県漢字
                stAddress.strShikutyosonKj = lineAry[2];// 市区町村漢字

                stAddress.strTodohukenKn = lineAry[3];  // 都道府県カナ
                stAddress.strShikutyosonKn = lineAry[4];// 市区町村カナ
                m_stAddressList.add(stAddress);
            }
            br.close();

        } catch (FileNotFoundException e) {
            // On an I/O error, the rows read so far stay in the list and the error is only
            // printed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // 住所情報 idから
    public StAddress getRecord(String _id) {
        // Scans every row without stopping early, so with duplicate ids the last matching row
        // wins; null, empty or unknown ids give null.
        StAddress stAddress = null;
        // 正当性のチェック
        if (_id == null || _id.length() == 0) {
            return  null;
        }
        // データ取得
        for (StAddress stAddr : m_stAddressList) {
            if (stAddr.strId.equals(_id)) {
                stAddress = stAddr;
            }
        }
        return stAddress;
    }
    // 都道府県を求める（市区町村は空白のもの）
    public List<StAddress> getTodohuken() {
        // Builds the list in a fixed order: first a new placeholder whose only set field is
        // strTodohukenKj and whose strId is null, then one record for each hard-coded id below,
        // looked up with getRecord.
        ArrayList<StAddress> resultList = new ArrayList<>();
        StAddress stAddress = new StAddress();
        stAddress.strTodohukenKj = "未選択";
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        // Ids missing from the loaded CSV are skipped silently, so the result holds between one
        // and forty-eight entries.
        stAddress = getRecord("010006");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("020001");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("030007");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("040002");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("050008");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("060003");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("070009");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("080004");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("090000");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("100005");
        if (stAddress != null) {
            resultList.add(stAddress);
        }

        // Each lookup rescans the whole list, so one call makes forty-seven full passes.
        stAddress = getRecord("110001");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("120006");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("130001");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("140007");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("150002");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("160008");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("170003");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("180009");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("190004");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("200000");
        if (stAddress != null) {
            resultList.add(stAddress);
        }

        stAddress = getRecord("210005");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("220001");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("230006");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("240001");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("250007");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("260002");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("270008");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("280003");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("290009");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("300004");
        if (stAddress != null) {
            resultList.add(stAddress);
        }

        stAddress = getRecord("310000");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("320005");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("330001");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("340006");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("350001");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("360007");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("370002");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("380008");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("390003");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("400009");
        if (stAddress != null) {
            resultList.add(stAddress);
        }

        stAddress = getRecord("410004");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("420000");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("430005");
        if (stAddress != null) {
            resultList.add(stAddress);
        }

        stAddress = getRecord("440001");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("450006");
        if (stAddress != null) {
            resultList.add(stAddress);
        }
        stAddress = getRecord("460001");
        if (stAddress != null) {
            resultList.add(stAddress);
        }

        stAddress = getRecord("470007");
        if (stAddress != null) {
            resultList.add(stAddress);
        }

        // The placeholder is a new object on every call, while the other entries are the shared
        // stored records.
        return resultList;
    }
    // 市区町村を求める
    public List<StAddress> getShikutyoson(String _strTodohuken) {
        // Returns, in file order, the records whose strTodohukenKj equals the argument exactly and
        // whose strShikutyosonKj is non-empty.
        ArrayList<StAddress> resultList = new ArrayList<>();
        // 正当性のチェック
        if (_strTodohuken == null || _strTodohuken.length() == 0) {
            // Null or empty input gives an empty list, not null.
            return  resultList;
        }
        // データ取得
        for (StAddress stAddress : m_stAddressList) {
            // Example: with rows (strId 1, strTodohukenKj A, strShikutyosonKj empty) and (2, A,
            // X), the argument A returns only row 2.
            if (stAddress.strShikutyosonKj.length() > 0 && stAddress.strTodohukenKj.equals(_strTodohuken)) {
                resultList.add(stAddress);
            }
        }
        return resultList;
    }
}
