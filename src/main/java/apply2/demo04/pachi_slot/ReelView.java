/*
 * Shows one reel as a vertical column of image views, one per symbol, inside a FrameLayout. Its
 * position is a float counted in symbols that addPosition and setPosition wrap into the symbol
 * count. Any change sets a dirty flag, and update then turns the position into Y translations.
 * setupReelSymbols gives each symbol the reel position at which it is read, and getSymbolId and
 * getSymbolPositionById use that mapping.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * リールビュークラス
 *
 */
class ReelView extends FrameLayout {

    /**
     * 現在のポジション
     */
    float _currentPosition = 0.0f;

    /**
     * ダーティフラグ
     */
    boolean _isDirty = true;

    /**
     * シンボル数
     */
    int _numReelSymbols;

    /**
     * シンボル
     */
    PachiSlotDefinition.Symbol[] _symbols;
    /**
     * Rebuilt by setupReelSymbols whenever the symbol array changes.
     */
    ReelSymbol[] _reelSymbols;

    class ReelSymbol  {
        public int position = 0;
        public PachiSlotDefinition.Symbol symbol;
        public ReelSymbol(PachiSlotDefinition.Symbol symbol, int position){
            this.symbol = symbol;
            this.position = position;
        }
    }
    /**
     * 縦のゼロ位置
     */
    float _vertZeroPosition = 0.0f;
    /**
     * 図柄間の縦オフセット
     */
    float _vertOffset = 0.0f;

    float _reelHeight = 0.0f;

    float _symbolHeight = 10.0f;

    /**
     * コンストラクタ
     */
    public ReelView(Context context, PachiSlotDefinition.Symbol[] symbols) {
        super(context);
        _symbols = symbols;
        _numReelSymbols = symbols.length;
        _reelSymbols =  new ReelSymbol[_numReelSymbols];
        init(context, symbols);
    }

    /**
     * レイアウトの設定
     * @param symbolHeight 図柄の縦サイズ
     * @param vertOffset 図柄間の縦サイズ
     */
    public void setLayout(float symbolHeight, float vertOffset) {
        _symbolHeight = symbolHeight;
        _vertOffset = vertOffset;

        _reelHeight = 0.0f;
        for (int i=0; i<_numReelSymbols; ++i) {
            ImageView iv = (ImageView)getChildAt(i);
            FrameLayout.LayoutParams params = (LayoutParams) iv.getLayoutParams();
            if (params != null) {
                //サイズ調整
                float scale = symbolHeight / params.height;
                params.width *= scale;
                params.height *= scale;
                // One full cycle: vertOffset times the number of children that have layout params;
                // update uses it to wrap symbols around.
                _reelHeight += _vertOffset;
                iv.setLayoutParams(params);
            }
        }

        //X位置の調整
        ImageView child = (ImageView)getChildAt(0);
        // Shifts left by half the first symbol's width so the column is centred on the X set
        // before; it subtracts from the current translation, so every call shifts again.
        setTranslationX(getTranslationX() - child.getLayoutParams().width * 0.5f);

        _isDirty = true;
    }

    /**
     * 0ポジションの設定
     */
    public void setVertZeroPosition(float vertZeroPosition) {
        _vertZeroPosition = vertZeroPosition;
        _isDirty = true;
    }

    /**
     * 移動
     */
    public void addPosition(float speed) {
        _currentPosition += speed;

        //繰り返し処理 オーバーフローとアンダーフローの抑制
        if (_currentPosition >= _numReelSymbols) {
            // A single correction per call: with 9 symbols, 8.5 plus 1.0 gives 9.5, which becomes
            // 0.5, and -0.5 becomes 8.5.
            _currentPosition -= _numReelSymbols;
        } else if (_currentPosition < 0.0f) {
            _currentPosition += _numReelSymbols;
        }

        _isDirty = true;
    }

    /**
     * ポジションのセット
     */
    public void setPosition(float position) {
        _currentPosition = position;

        //繰り返し処理 オーバーフローとアンダーフローの抑制
        if (_currentPosition >= _numReelSymbols) {
            // The same single wrap as addPosition, applied to an absolute value.
            _currentPosition -= _numReelSymbols;
        } else if (_currentPosition < 0.0f) {
            _currentPosition += _numReelSymbols;
        }

        _isDirty = true;
    }

    public float getPosition() {
        return _currentPosition;
    }

    public int getSymbolId(){
        // The cast truncates, so position 2.9 reads the symbol at position 2.
        int position = (int) _currentPosition;
        // Index n - p is the entry that setupReelSymbols gave position p; p = 0 gives n % n = 0,
        // the first symbol.
        return _reelSymbols[(_reelSymbols.length - position) % _reelSymbols.length].symbol._id;
    }
    /**
     * IDに一致する図柄の位置を返す
     */
    public int getSymbolPositionById(int id){
        // The first match wins; if no symbol has the id the result is 0, the same as the first
        // symbol's position.
        int result = 0;

        for(ReelSymbol rs : _reelSymbols){
            if(rs.symbol._id == id){
                result = rs.position;
                break;
            }
        }
        return result;
    }
    public int getSymbolsCount(){
        return _numReelSymbols;
    }

    /**
     * アップデート
     */
    public void update(float delta) {
        //ダーティフラグが立っていたら
        if (_isDirty) {
            // Subtracting half of this height centres each image on its computed line.
            int symbolHeight =  getChildAt(0).getLayoutParams().height;
            //現在位置をベースに縦位置を指定
            float resultPositionY = _vertZeroPosition + _currentPosition * _vertOffset;
            for (int i=0; i<_numReelSymbols; ++i) {
                ImageView iv = (ImageView)getChildAt(i);
                // A symbol more than 3/n of a cycle below the zero line moves up one cycle; e.g. n
                // = 9, offset H and cycle 9H at position 0: symbols 0 to 3 sit 0 to 3H below,
                // symbol 4 at 4H wraps to -5H, and since the wrapped value is kept, symbols 5 to 8
                // follow at -4H to -H.
                if (resultPositionY > _vertZeroPosition + _reelHeight * (3.0f / _numReelSymbols)) {
                    resultPositionY -= _reelHeight;
                    iv.setTranslationY(resultPositionY - symbolHeight * 0.5f);
                } else {
                    iv.setTranslationY(resultPositionY - symbolHeight * 0.5f);
                }
                resultPositionY += _vertOffset;
            }

            // Cleared so that reels which have not changed skip this loop on later ticks.
            _isDirty = false;
        }
    }

    /**
     * シンボルのイメージを変更する
     */
    public void setSymbols(PachiSlotDefinition.Symbol[] symbols) {
        _symbols = symbols;
        _numReelSymbols = symbols.length;

        // Reuses the image views created in init, one per array entry, without adding or removing
        // views.
        for (int i=0; i<_numReelSymbols; ++i) {
            ImageView iv = (ImageView)getChildAt(i);
            iv.setImageResource(symbols[i]._imageResId);
        }
        setupReelSymbols(symbols);

        _isDirty = true;
    }

    /**
     * 初期化
     */
    private boolean init(Context context, PachiSlotDefinition.Symbol[] symbols){
        //フレームレイアウトの中にイメージビューを表示させる
        for (int i=0; i<_numReelSymbols; ++i) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(symbols[i]._imageResId);
            addView(iv);

            LayoutParams params = (LayoutParams) iv.getLayoutParams();
            if (params != null) {
                //イメージのサイズに準拠させる
                params.width = LayoutParams.WRAP_CONTENT;
                params.height = LayoutParams.WRAP_CONTENT;
                iv.setLayoutParams(params);
            }
        }
        setupReelSymbols(symbols);
        return true;
    }

    private void setupReelSymbols(PachiSlotDefinition.Symbol[] symbols) {
        //先頭の図柄は位置0、以降は逆順の位置を割り当てる
        _reelSymbols = new ReelSymbol[symbols.length];
        // With 9 symbols, index 0 gets position 0 and indices 1 to 8 get positions 8 down to 1,
        // the inverse of getSymbolId's (n - p) % n lookup.
        _reelSymbols[0] = new ReelSymbol(symbols[0], 0);

        int reelSymbolPosition = symbols.length - 1;
        for(int i = 1; i < symbols.length; i++) {
            _reelSymbols[i] = new ReelSymbol(symbols[i], reelSymbolPosition);
            reelSymbolPosition--;
        }
    }
}
