/*
 * Stores the slot's privilege item list passed to setPrivilegeInfo and returns that same list
 * reference from getPrivilegeInfo, which is null until the list is set. A FileManager is built
 * from the context at construction.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;

import apply2.demo04.lib.file.FileManager;
import apply2.demo04.model.PachiSlotInfo;

import java.util.List;

/**
 * スロットの特典データを管理するクラス
 *
 */
final class PrivilegeDataManager {

    /**
     * ファイル管理
     */
    private FileManager _fileMgr;

    /**
     * 特典データ
     */
    private List<PachiSlotInfo.Item> _items;


    /**
     * コンストラクタ
     */
    public PrivilegeDataManager(Context context) {
        //ファイル管理のインスタンス化
        _fileMgr = FileManager.create(context);
    }

    /**
     * 特典情報をセットする
     */
    public void setPrivilegeInfo(List<PachiSlotInfo.Item> items) {
        _items = items;
    }

    /**
     * 特典情報を返す
     */
    public List<PachiSlotInfo.Item> getPrivilegeInfo() {
        return _items;
    }

    /**
     * パスからファイル名をとる
     */
    private String getFilename(String url) {
        String[] filepath = url.split("/");
        // Returns the last segment after '/', e.g. "img/a/b.png" gives "b.png"; a string with no
        // slash comes back whole, and split drops a trailing empty segment, so "a/b/" gives "b".
        return filepath[filepath.length - 1];
    }
}
