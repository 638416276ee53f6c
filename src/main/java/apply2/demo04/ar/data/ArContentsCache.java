package apply2.demo04.ar.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.data.database.ArContentFilesTable;
import apply2.demo04.ar.data.database.ArContentsTable;
import apply2.demo04.ar.data.database.ArScanImageFilesTable;
import apply2.demo04.ar.data.database.StContentFileEntity;
import apply2.demo04.ar.data.database.StScanImageFileEntity;

import java.util.Map;

/**
 * ARコンテンツのキャッシュクラス.
 */
public class ArContentsCache extends SQLiteOpenHelper {

    private static final String TAG = ArContentsCache.class.getSimpleName();

    private static final String DATABASE_NAME = "ar.db";  // データベース名
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on an existing file. Lowering it
     * triggers onDowngrade, which by default throws.
     */
    private static final int DATABASE_VERSION = 1;  // データベースのバージョン

    // ArDb内でのテーブルクラス
    private ArContentsTable c_dbContents;  // テーブル（コンテンツ情報）
    private ArContentFilesTable c_dbContentFiles;  // テーブル（コンテンツファイル）
    private ArScanImageFilesTable c_dbScanImageFiles;  // テーブル（AR用スキャン画像ファイル）

    /**
     * インスタンス生成.
     * <p>ARコンテンツ用テーブルのキャッシュ処理.</p>
     * <p>SQLiteOpenHelperのDB生成は仮想的であり、DBファイルが
     * （同名で）存在する場合はそれを使用する.</p>
     * @param context Context
     * @return `ArContentsCache`インスタンス
     */
    public static ArContentsCache create(Context context) {
        // The constructor is private, so this is the only way to get an instance. Each call builds
        // a new helper over the same database file.
        return new ArContentsCache(context);
    }

    /**
     * 単一のコンテンツを保存.
     * @param entity `StArContent`クラス
     * @return 保存結果（rowId: 保存失敗時は-1）
     */
    public long saveContent(ArContentsEntity.StArContent entity) {
        return c_dbContents.insert(entity);
    }

    /**
     * 複数のコンテンツを一括保存.
     * <p>トランザクションの実行が可能.</p>
     * @param listEntities ArContentsEntity
     * @return 保存結果群（Map）
     */
    public Map<String, Long> saveContents(ArContentsEntity listEntities) {
        return c_dbContents.insert(listEntities);
    }

    /**
     * 単一のコンテンツ情報のみを更新.
     * @param entity `StArContent`クラス
     * @return 更新結果（更新されたrows数）
     */
    public int updateContent(ArContentsEntity.StArContent entity) {
        return c_dbContents.update(entity);
    }

    /**
     * 複数のコンテンツ情報のみを一括更新.
     * <p>トランザクションの実行が可能.</p>
     * @param listEntities ArContentsEntity
     * @return 更新結果群（Map）
     */
    public Map<String, Integer> updateContents(ArContentsEntity listEntities) {
        return c_dbContents.update(listEntities);
    }

    /**
     * 単一のコンテンツを削除.
     * @param strContentId コンテンツID
     * @return 削除されたコンテンツ数（-1:エラー）
     */
    public int deleteContent(String strContentId) {
        return c_dbContents.delete(strContentId);
    }

    /**
     * 複数のコンテンツを一括削除.
     * <p>トランザクションの実行が可能.</p>
     * @param listEntities ArContentsEntity
     * @return 削除結果群（Map）
     */
    public Map<String, Integer> deleteContents(ArContentsEntity listEntities) {
        return c_dbContents.delete(listEntities);
    }

    /**
     * 全てのコンテンツ情報を取得.
     * @return ArContentsEntity
     */
    public ArContentsEntity loadAllContents() {
        return c_dbContents.selectAllData();
    }

    /**
     * コンテンツファイルを保存.
     * @param entity StContentFileEntity
     * @return 保存結果（保存されたレコード数）
     */
    public long saveContentFile(StContentFileEntity entity) {
        long lnResult = c_dbContentFiles.insert(entity);
        return lnResult;
    }

    /**
     * コンテンツファイルを無効化.
     * @param entity 削除情報
     * @return 更新結果（更新されたレコード数）
     */
    public int deleteContentFile(StContentFileEntity entity) {
        int sResult = c_dbContentFiles.delete(entity);
        return sResult;
    }

    /**
     * コンテンツファイルの情報を更新.
     * @param entity StContentFileEntity
     * @return 更新結果（更新されたレコード数）
     */
    public int updateContentFile(StContentFileEntity entity) {
        int sResult = c_dbContentFiles.update(entity);
        return sResult;
    }

    /**
     * コンテンツファイルのファイル名を取得.
     * @param entity StContentFileEntity
     * @return ファイル名
     */
    public String getContentFilename(StContentFileEntity entity) {
        return c_dbContentFiles.selectFilename(entity);
    }

    // ==== ここから、「ScanImageFiles」用のCRUD定義 ====

    /**
     * スキャン画像ファイルを保存.
     * @param entity StScanImageFileEntity
     * @return 保存結果（保存されたレコード数）
     */
    public long saveScanImageFile(StScanImageFileEntity entity) {
        long lnResult = c_dbScanImageFiles.insert(entity);
        return lnResult;
    }

    /**
     * スキャン画像ファイルを無効化.
     * @param entity 削除情報
     * @return 更新結果（更新されたレコード数）
     */
    public int deleteScanImageFile(StScanImageFileEntity entity) {
        int sResult = c_dbScanImageFiles.delete(entity);
        return sResult;
    }

    /**
     * スキャン画像ファイルの情報を更新.
     * @param entity StScanImageFileEntity
     * @return 更新結果（更新されたレコード数）
     */
    public int updateScanImageFile(StScanImageFileEntity entity) {
        int sResult = c_dbScanImageFiles.update(entity);
        return sResult;
    }

    /**
     * スキャン画像ファイルのファイル名を取得.
     * @param entity StScanImageFileEntity
     * @return ファイル名
     */
    public String getScanImageFilename(StScanImageFileEntity entity) {
        return c_dbScanImageFiles.selectFilename(entity);
    }

    // ==== ここまで、「ScanImageFiles」用のCRUD定義 ====

    /**
     * コンストラクタ.
     *
     * <p>引数付きのコンストラクタ.</p>
     *
     * @param context Context
     */
    private ArContentsCache(Context context) {
        // This does not open the database. The file is opened or created on the first
        // getReadableDatabase or getWritableDatabase call, and a null factory selects the default
        // cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // The table objects are built here so the CRUD methods work right away. onCreate runs only
        // when the file is first created, and onUpgrade only when the version changes.
        createTableObjects();
    }

    /**
     * onCreateメソッド.
     *
     * <p>テーブルが存在しない場合の作成処理.</p>
     *
     * @param db DB
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // createTableObjects skips fields that are already set, so the instances built in the
        // constructor are kept rather than replaced.
        createTableObjects();

        onCreateTables(db);
    }

    /**
     * onUpgradeメソッド.
     *
     * <p>DBバージョンupgrade時のテーブル更新処理.</p>
     *
     * @param db         DB
     * @param oldVersion 旧バージョン
     * @param newVersion 新バージョン
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTableObjects();

        onUpgradeTables(db, oldVersion, newVersion);
    }

    /**
     * テーブルクラスのインスタンス生成.
     * 未生成の場合のみ、新たに生成.
     */
    private void createTableObjects() {
        // Each field is checked separately, so calling this more than once never replaces an
        // existing table object.
        if (c_dbContents == null) {
            c_dbContents = ArContentsTable.create(this);
        }
        if (c_dbContentFiles == null) {
            c_dbContentFiles = ArContentFilesTable.create(this);
        }
        if (c_dbScanImageFiles == null) {
            c_dbScanImageFiles = ArScanImageFilesTable.create(this);
        }
    }

    /**
     * テーブルの生成.
     * インスタンス内の全テーブル処理を登録.
     */
    private void onCreateTables(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction. A failure in any table rolls back
        // every table created before it.
        c_dbContents.onCreate(db);
        c_dbContentFiles.onCreate(db);
        c_dbScanImageFiles.onCreate(db);
    }

    /**
     * テーブルのアップグレード処理.
     * インスタンス内の全テーブル処理を登録.
     */
    private void onUpgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table gets the same version pair and must handle each step from oldVersion up to
        // newVersion on its own.
        c_dbContents.onUpgrade(db, oldVersion, newVersion);
        c_dbContentFiles.onUpgrade(db, oldVersion, newVersion);
        c_dbScanImageFiles.onUpgrade(db, oldVersion, newVersion);
    }
}
