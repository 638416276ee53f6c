/*
 * Loads gacha settings from the repository, prepares the prize items and coin balance from them,
 * and then serves as the GachaContext that the play, line-up and coupon screens call back into.
 * When the settings arrive, setupData creates the download latch and starts two image downloads
 * per item. setupView then binds colours, loads the banner and credits new coin grants. A single
 * background thread waits on the latch and then reveals the content on the main thread.
 * _latestGachaItems, _downloadCount, _maxCoin and _textColor are filled during setup and read
 * later by the context methods and lifecycle callbacks.
 */
package apply2.demo04.gacha;

import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AnimationUtils;

import apply2.demo04.App;
import apply2.demo04.ImageDownloadTask;
import apply2.demo04.R;
import apply2.demo04.databinding.ActivityGachaBinding;
import apply2.demo04.model.GachaInfo;
import apply2.demo04.repository.GachaRepository;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;

import timber.log.Timber;

/**
 * データバインディングを利用した ガチャメイン画面実装
 * ガチャ抽選はGachaHitManagerが行う
 */
public class ShopappGachaActivity extends FragmentActivity implements GachaContext {

    private ActivityGachaBinding _binding;
    private GachaRepository _gachaRepo;
    private GachaItemDb _gachaItemDb;
    private Subscription _subscription;

    private int _maxCoin;
    private int _textColor;

    /**
     * A single background thread that exists only to block on _downloadCount, so the main thread
     * never waits on it; it is shut down in onDestroy.
     */
    private ExecutorService _waitDownload = Executors.newSingleThreadExecutor();
    /**
     * Counts one banner plus an image and a thumbnail per item. Each path counts down once,
     * whether it succeeds, fails or has an empty URL.
     */
    private CountDownLatch _downloadCount;

    /**
     * Items built from the latest settings; their downloaded bitmaps belong to this activity and
     * are recycled in onDestroy.
     */
    private final ArrayList<GachaItem> _latestGachaItems = new ArrayList<>();
    private final GachaHitManager _gachaHitManager = new GachaHitManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _gachaRepo = ((App) getApplication()).repositories().gacha();
        _gachaItemDb = new GachaItemDb(this);

        //DataBinding
        _binding = DataBindingUtil.setContentView(this, R.layout.activity_gacha);
        _binding.setActivity(this);

        // setupData must run before setupView, because the banner callback in setupView counts
        // down the latch that setupData creates.
        _subscription = _gachaRepo.getGachaInfo(info -> {
            // success
            setupData(info);
            setupView(info);

            // await blocks, so it runs on the executor rather than in the callback. If the wait is
            // interrupted, the task returns and the layout is never revealed.
            _waitDownload.submit(() -> {
                try {
                    _downloadCount.await();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // View changes have to happen on the main thread, so the reveal is posted through
                // a handler on the main looper.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    _binding.progress.setVisibility(View.GONE);
                    // show layout
                    showLayout();
                });
            });

        }, error -> {
            // failure
            Timber.e("failed");
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the held-item count when the screen returns, because another screen may have
        // changed the DB. The limit of 30 matches the cap checked in onClickPlay.
        setupHoldingItemText(_gachaItemDb.countGachaItems(), 30, _textColor);
    }

    @Override
    protected void onDestroy() {
        _waitDownload.shutdown();
        if (!_subscription.isUnsubscribed()) {
            _subscription.unsubscribe();
        }

        //注意：DBから取り出してあるものはrecycleしない。
        for (GachaItem item : _latestGachaItems) {
            if (item.image != null) item.image.recycle();
            if (item.thumbnail != null) item.thumbnail.recycle();
        }
        super.onDestroy();

    }

    private void setupData(final GachaInfo info) {

        // Example: with 3 items the latch starts at 1 + 3 * 2 = 7, and the layout appears after
        // the banner and all six item images have reported.
        _downloadCount = new CountDownLatch(1 + info.items.size() * 2);

        for (GachaInfo.Item rawItem : info.items) {
            final GachaItem newItem = new GachaItem().map(rawItem);
            _latestGachaItems.add(newItem);
            downloadImage(newItem);
            downloadThumbnail(newItem);
            //ハズレ以外のアイテムをDBに登録・更新しておく
            if (Integer.valueOf(rawItem.rare) < 6) {
                final int uid = newItem.hashCode();
                _gachaItemDb.setLatestGachaItem(uid, newItem.rarity); //存在しない場合もあるので登録しておく
                _gachaItemDb.updateGachaItem(newItem); //最新アイテム情報に更新
            }
        }
        // The hit table is built from the same raw item list once all items have been created.
        _gachaHitManager.setupHitInfo(info.items);
    }

    private void setupView(final GachaInfo info) {
        _binding.setInfo(info);

        // color
        _binding.setBgColor(parseColor(info.bgColor));
        // Kept in a field because onResume and useCoin reuse it to recolour the counters.
        _textColor = parseColor(info.fgColor);
        _binding.setTextColor(_textColor);

        Picasso.with(this)
                .load(info.bannerUrl)
                .into(_binding.topImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        //バナー画像の更新完了
                        _downloadCount.countDown();
                    }

                    @Override
                    public void onError() {
                        //バナー画像の更新エラー
                        _downloadCount.countDown();
                    }
                });
        // parseInt throws on a non-numeric coinMax; the value caps the coin balance and colours
        // the counter.
        _maxCoin = Integer.parseInt(info.coinMax);
        //コイン加算アルゴリズム
        int restCoin = _gachaRepo.getRestCoin();
        long lastAddedCoinDate = _gachaRepo.getLastAddedCoinDate(); //前回コインを追加した日付データ(msec)
        final int numAddedCoinHistory = info.coinAdd.size();
        /*
        indexが大きい方から順に、前回追加日時より新しい追加データがあれば
        コインを加算し、日付データを更新
        */
        for (int i = numAddedCoinHistory - 1; i >= 0; i--) {
            final GachaInfo.CoinAdd coin = info.coinAdd.get(i);
            final long addTime = coin.addTime.getTime(); //msec
            if (lastAddedCoinDate < addTime) {
                int addedCoin = restCoin + Integer.valueOf(coin.coin);
                //オーバーフローしないように調整
                if (addedCoin > _maxCoin || addedCoin < 0) {
                    addedCoin = _maxCoin;
                }
                restCoin = addedCoin; //更新終了
                lastAddedCoinDate = addTime; //更新終了
            }
        }
        if (restCoin < 0) {
            restCoin = 0; //レスト死守
        }
        // Storing the balance and the newest credited date means later launches credit only grants
        // newer than this one.
        _gachaRepo.setRestCoin(restCoin);
        _gachaRepo.setLastAddedCoinDate(lastAddedCoinDate);

        setupHoldingCoinText(restCoin, _maxCoin, _textColor);
        setupHoldingItemText(_gachaItemDb.countGachaItems(), 30, _textColor);
    }

    private int parseColor(final String color) {
        int result = 0;
        try {
            // The "#" prefix makes decode read the text as hex, e.g. "FF8800" becomes 0xFF8800. On
            // failure the result stays 0.
            result = Integer.decode("#" + color);
        } catch (NumberFormatException e) {
            Timber.e("color parse error %s", color);
        }
        // Forces full alpha, so 0xFF8800 becomes 0xFFFF8800 and a parse failure becomes opaque
        // black.
        return result | 0xFF_000000;
    }

    private void showLayout() {
        _binding.content.setVisibility(View.VISIBLE);
        _binding.content.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }

    /**
     * The current count turns red once it reaches or passes the maximum; otherwise it uses the
     * theme text colour.
     */
    private void setupHoldingCoinText(final int current, final int max, final int textColor) {
        if (current < max) {
            _binding.holdingCoinCurrent.setTextColor(textColor);
        } else {
            _binding.holdingCoinCurrent.setTextColor(Color.RED);
        }
        _binding.holdingCoinCurrent.setText(String.valueOf(current));
        _binding.holdingCoinMax.setText(String.valueOf(max));
    }

    private void setupHoldingItemText(final int current, final int max, final int textColor) {
        if (current < max) {
            _binding.holdingItemCurrent.setTextColor(textColor);
        } else {
            _binding.holdingItemCurrent.setTextColor(Color.RED);
        }
        _binding.holdingItemCurrent.setText(String.valueOf(current));
        _binding.holdingItemMax.setText(String.valueOf(max));
    }

    /**
     * Coins are checked before the item cap, so a player with no coins and a full inventory sees
     * only the coin message.
     */
    public void onClickPlay(final GachaInfo info) {
        Timber.d("click play");
        final int restCoin = _gachaRepo.getRestCoin();
        final int numItems = _gachaItemDb.countGachaItems();
        if (restCoin <= 0) {
            showDialog("コインを持っていません。");
        } else if (numItems >= 30) {
            showDialog("これ以上特典を持てません。");
        } else {
            showFragment(Fragment_GachaPlay.newInstance());
        }
    }

    public void onClickHoldingPrivileges(final GachaInfo info) {
        startActivity(new Intent(this, Activity_GachaCoupons.class));
    }

    public void onClickLineUp(final GachaInfo info) {
        Timber.d("click line up");
        showFragment(Fragment_LineUp.newInstance());
    }

    /**
     * Adds the fragment on top of the root view rather than replacing it, and pushes it onto the
     * back stack so the back key closes it.
     */
    private void showFragment(final Fragment fragment) {
        final FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.root, fragment, null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Returns true only when a download task was started. The task's callback stores the bitmap on
     * the item passed as its tag and then counts down the latch.
     */
    private boolean downloadImage(GachaItem item) {
        boolean result = false;
        if (item.imageUrl.isEmpty()) {
            //URLがない場合はダウンロードせずカウントだけ進める
            _downloadCount.countDown();
        } else {
            new ImageDownloadTask<>(item, (GachaItem tag, Bitmap image) -> {
                tag.image = image;
                _downloadCount.countDown();
            }).execute(item.imageUrl);
            result = true;
        }
        return result;
    }

    /**
     * Mirrors downloadImage, but for the thumbnail URL and field.
     */
    private boolean downloadThumbnail(GachaItem item) {
        boolean result = false;
        if (item.thumbnailUrl.isEmpty()) {
            //URLがない場合はダウンロードせずカウントだけ進める
            _downloadCount.countDown();
        } else {
            new ImageDownloadTask<>(item, (GachaItem tag, Bitmap image) -> {
                tag.thumbnail = image;
                _downloadCount.countDown();
            }).execute(item.thumbnailUrl);
            result = true;
        }
        return result;
    }

    /**
     * ガチャのライトエフェクトが有効かどうか
     */
    @Override
    public boolean isLightEffectVersion() {
        return _gachaRepo.isEnableGachaLightEffect();
    }

    @Override
    public ArrayList<GachaItem> getLatestGachaItems() {
        return _latestGachaItems;
    }

    @Override
    public int getRestCoin() {
        return _gachaRepo.getRestCoin();
    }

    /**
     * コインを1枚使用したことを反映させる
     */
    @Override
    public void useCoin() {
        // Decrements and persists the stored balance, then applies the same colouring rule as
        // setupHoldingCoinText.
        final int restCoin = _gachaRepo.getRestCoin() - 1;
        _gachaRepo.setRestCoin(restCoin);
        if (restCoin < _maxCoin) {
            _binding.holdingCoinCurrent.setTextColor(_textColor);
        } else {
            _binding.holdingCoinCurrent.setTextColor(Color.RED);
        }
        _binding.holdingCoinCurrent.setText(String.valueOf(restCoin));
    }

    @Override
    public int getHitRarity() {
        return _gachaHitManager.checkHit();
    }

    @Override
    public GachaItem getHitItem() {
        // Draws its own result from checkHit, separate from any getHitRarity call, and returns the
        // first item with that rarity, or null if there is none.
        final int rarity = _gachaHitManager.checkHit();
        for (GachaItem item : _latestGachaItems) {
            if (item.rarity == rarity) {
                return item;
            }
        }
        return null;
    }

    @Override
    public GachaItem getNoHitItem() {
        for (GachaItem item : _latestGachaItems) {
            // Rarity 6 marks the miss item, the same value that setupData leaves out of the DB.
            if (item.rarity == 6) {
                return item;
            }
        }
        return null;
    }

    @Override
    public GachaItemDb getGachaItemDb() {
        return _gachaItemDb;
    }

    @Override
    public void saveImages(GachaItem item) {
        FileOutputStream imageFos = null;
        FileOutputStream thumbFos = null;
        // The app's private files directory. deleteImages removes the same file names through
        // deleteFile, which works in that directory.
        String PATH_TO_LOCAL = getFilesDir().getAbsolutePath() + "/";
        try {
            // The image and thumbnail are written in separate try blocks, so a failure on one does
            // not stop the other; a missing bitmap surfaces as the caught NullPointerException.
            imageFos = new FileOutputStream(PATH_TO_LOCAL + item.imageFileName());
            item.image.compress(Bitmap.CompressFormat.PNG, 100, imageFos);
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            closeStream(imageFos);
        }
        try {
            thumbFos = new FileOutputStream(PATH_TO_LOCAL + item.thumbnailFileName());
            item.thumbnail.compress(Bitmap.CompressFormat.PNG, 100, thumbFos);
        } catch (FileNotFoundException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            closeStream(thumbFos);
        }
    }

    /**
     * Tolerates a stream that was never opened, and logs close errors instead of throwing them.
     */
    private void closeStream(FileOutputStream fos) {
        if (fos == null) return;
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteImages(GachaItem item) {
        deleteFile(item.imageFileName());
        deleteFile(item.thumbnailFileName());
    }

    @Override
    public void showDialog(String message) {
        // A null listener means the close button only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("閉じる", null).create().show();
    }

    @Override
    public void showDialogFragment(DialogFragment dialog, String tag) {
        // Shown through the support fragment manager, so the dialog follows this activity's
        // lifecycle.
        dialog.show(getSupportFragmentManager(), tag);
    }
}
