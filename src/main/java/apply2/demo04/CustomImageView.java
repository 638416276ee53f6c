/*
 * Shows a drawable through an image matrix that is fitted to the view on each layout, then lets
 * the user pan with one finger and pinch-zoom with two. setFrame rebuilds the matrix from scratch,
 * fitting the image to the frame width or, if that overflows, to the height given through
 * setHeight, and stores the fitted scale as the zoom floor. zoomTo keeps later zooms at or above
 * that floor and stops enlarging past twice it, and cutting then clamps the translation so no gap
 * shows at an edge. The image is centred along any axis where it is smaller than the view. Touches
 * arrive only through onCustomTouchEvent, and setHeight must be called before layout because
 * m_iHeight is never taken from the frame.
 */
package apply2.demo04;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import timber.log.Timber;

public class CustomImageView extends ImageView {
    /**
     * The single matrix that every method posts transforms onto and hands to setImageMatrix;
     * getScale and the translate getters read it back.
     */
    private Matrix m_Matrix = new Matrix();
    /**
     * Scratch buffer for getValue, reused so each matrix read allocates nothing.
     */
    private final float []m_fMatrixValues = new float[9];

    private float MAX_SCALE = 2;
    /**
     * MIN_SCALE is passed to zoomTo as a relative factor, so its value of 1 leaves the fitted
     * scale as it is.
     */
    private float MIN_SCALE = 1;

    private int m_IntrinsicWidth;
    private int m_IntrinsicHeight;

    private int m_iWidth;
    /**
     * m_iWidth follows the frame width in setFrame, but m_iHeight changes only through setHeight
     * and stays 0 until then.
     */
    private int m_iHeight;

    /**
     * Set when a second pointer goes down and cleared when at most one pointer remains; while set,
     * one-finger moves do not pan.
     */
    private boolean isScaling ;
    private float m_fstScale;
    private float m_fScale;
    private float m_nonFstScale;
    /**
     * Fitted scale from the last setFrame, the lower bound for zoomTo and the base for the doubled
     * upper bound.
     */
    private float m_fMinScale;

    /**
     * Last touch position, so each move can pan by the difference from the previous event.
     */
    private int m_iPrevMoveY;
    private int m_iPrevMoveX;

    private float m_fPrevDistance;

    private boolean isEditing = false;
    String TAG = "CustomImageView";
    private Context m_Context;

    public CustomImageView(Context context) {
        super(context);
        m_Context = context;
    }
    public CustomImageView(Context context, AttributeSet attrs){
        super(context,attrs);
        m_Context = context;
    }

    @Override
    public void setImageBitmap(Bitmap bm){
        super.setImageBitmap(bm);
        initialize();
    }
    @Override
    public void setImageResource(int resId){
        super.setImageResource(resId);
        initialize();
    }

    /**
     * The current matrix is kept, so an image of the same size stays fitted without a new layout.
     * m_fstScale is the scale of that matrix. If there is no drawable,
     * the intrinsic sizes keep their previous values, which are 0 before the first image.
     */
    private void initialize() {
        setScaleType(ScaleType.MATRIX);

        if (m_Matrix == null) m_Matrix = new Matrix();
        Drawable d = getDrawable();

        if (d != null) {
            m_IntrinsicWidth = d.getIntrinsicWidth();
            m_IntrinsicHeight = d.getIntrinsicHeight();

        }

        m_fstScale = getScale();

        System.out.println("CIV m_intrinstWdith : "+m_IntrinsicWidth + "   m_intrinstHeight : "+m_IntrinsicHeight);
        System.out.println("m_fstScale : "+m_fstScale);
    }

    public void setWidth(int width){
        m_iWidth = width;
    }
    /**
     * Must be set before layout, since setFrame fits and clamps against this height.
     */
    public void setHeight(int height){
        m_iHeight = height;
    }
    public int getImageWidth(){
        return m_IntrinsicWidth;
    }
    public int getImageHeight(){
        return m_IntrinsicHeight;
    }
    @Override
    protected boolean setFrame(int l,int t,int r,int b){
        m_iWidth = r-l;

        Timber.d("r :"+r+"   l :"+l );
        // m_Matrix is created with the view, so layout may run before an image is set.
        m_Matrix.reset();

        int r_norm = r-l;
        // Width fit first: a frame 1080 wide over a 540x800 image gives 2.0, so the scaled height
        // is 1600; if m_iHeight is 1200, the height branch replaces it with 1200/800 = 1.5.
        m_fScale = (float)r_norm / (float)m_IntrinsicWidth;

        int paddingWidth;
        int paddingHeight;

        // The axis that overflows decides the fit, and the offset is then applied only along the
        // other axis.
        if(m_fScale * m_IntrinsicHeight > m_iHeight){
            m_fScale = (float)m_iHeight / (float)m_IntrinsicHeight;

            m_Matrix.postScale(m_fScale , m_fScale);

            paddingWidth = (r - m_iWidth) / 2;
            paddingHeight = 0;

        }else{
            m_Matrix.postScale(m_fScale,m_fScale);

            paddingWidth = 0;
            paddingHeight = (b - m_iHeight) / 2;
        }
        m_Matrix.postTranslate(paddingWidth,paddingHeight);
        setImageMatrix(m_Matrix);

        // The floor is stored before zoomTo runs, so zoomTo's lower-bound check accepts the factor
        // 1 that follows.
        m_fMinScale = m_fScale;
        // With factor 1 and the view centre as the focus, every posted translation is zero, so the
        // matrix keeps the fitted scale.
        zoomTo(MIN_SCALE, m_iWidth / 2, m_iHeight / 2);

        cutting();

        // The base class runs last, and its result tells the caller whether the frame changed.
        return super.setFrame(l,t,r,b);

    }
    protected float getValue(Matrix matrix, int whichValue){
        // Copies all nine entries into the shared buffer and returns the one picked by a Matrix
        // index constant such as MSCALE_X.
        matrix.getValues(m_fMatrixValues);
        return m_fMatrixValues[whichValue];
    }
    protected float getScale(){
        return getValue(m_Matrix,Matrix.MSCALE_X);
    }
    public float getTranslateX(){
        return getValue(m_Matrix,Matrix.MTRANS_X);
    }
    protected float getTranslateY(){
        return getValue(m_Matrix,Matrix.MTRANS_Y);
    }

    //toggle between the minimum scale and double of it
    protected void maxZoomTo(int x, int y) {

        // Both branches pass a relative factor, because zoomTo multiplies the current scale. With
        // a floor of 1.5 and a current scale of 1.5, the factor is 2 and the scale becomes 3.0;
        // from 3.0 the factor is 0.5, which returns to 1.5.
        if(m_fMinScale == getScale() || getScale()-m_fMinScale <= 0.1f ){
            float scale =  (m_fMinScale*2) / getScale();
            zoomTo(scale, x, y);
        }else{
            float scale =  m_fMinScale / getScale();
            zoomTo(scale, x, y);
        }
    }

    //camera to (x,y)
    public void zoomTo(float scale, int x, int y) {
        // scale is a factor on the current scale, and a rejected step changes nothing. With a
        // floor of 1.5 and a current scale of 2.8, a factor of 1.1 would give 3.08, which is above
        // 3.0, so it is dropped; factors below 1 skip the upper check.
        if(getScale()*scale < m_fMinScale ||
                (scale >= 1  && getScale()*scale > m_fMinScale * 2) ){
            return;
        }
        m_Matrix.postScale(scale, scale);

        // Scaling about the origin pushes the view centre outward, and this shift pulls it back.
        // For a width of 1000 at 1.2, the shift is -100. The next two lines then move the image by
        // the focus point's offset from the centre, times the scale.
        m_Matrix.postTranslate(
                -(m_iWidth * scale - m_iWidth)/2,
                -(m_iHeight * scale - m_iHeight)/2);
        m_Matrix.postTranslate(-(x - m_iWidth / 2) * scale, 0);
        m_Matrix.postTranslate(0, -(y - m_iHeight / 2) *  scale);

        setImageMatrix(m_Matrix);
    }
    public void cutting() {

        // On-screen image size at the current scale, truncated to whole pixels.
        int width = (int) (m_IntrinsicWidth * getScale());
        int height = (int) (m_IntrinsicHeight * getScale());

        // The first four checks close any gap at the right, left, bottom and top edges in that
        // order, and the last two recentre a smaller image. For a view 1000 wide and an image 600
        // wide, the translation is forced to 400, then to 0, and 200 is then added, which centres
        // it.
        if (getTranslateX() <  - (width  - m_iWidth))
            m_Matrix.postTranslate(-(getTranslateX() + width  - m_iWidth) , 0);
        if (getTranslateX() > 0)
            m_Matrix.postTranslate(-getTranslateX(), 0);
        if (getTranslateY() < -(height  - m_iHeight))
            m_Matrix.postTranslate(0, -(getTranslateY() + height - m_iHeight));
        if (getTranslateY() > 0)
            m_Matrix.postTranslate(0, -getTranslateY());
        if (width < m_iWidth)
            m_Matrix.postTranslate((m_iWidth  - width)/2, 0);
        if (height < m_iHeight)
            m_Matrix.postTranslate(0, (m_iHeight  - height)/2);
        setImageMatrix(m_Matrix);
    }


    private float distance(float x0, float x1, float y0, float y1) {
        float x = x0 - x1;
        float y = y0 - y1;

        return (float)Math.sqrt(x * x + y * y);
    }
    /**
     * The view diagonal, used to normalise how far the fingers moved during a pinch.
     */
    private float dispDistance() {
        return (float)Math.sqrt(m_iWidth*m_iWidth + m_iHeight * m_iHeight);
    }
    /**
     * Compares the raw getAction value, which carries pointer-index bits, so ACTION_POINTER_2_DOWN
     * and ACTION_POINTER_2_UP match second-pointer events. Every event is reported as consumed.
     */
    public boolean onCustomTouchEvent(MotionEvent event) {
        int touchCount = event.getPointerCount();

        switch(event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN://1st point down when there are double point
                m_iPrevMoveX = (int)event.getX();
                m_iPrevMoveY = (int)event.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP://2nd point up when there are double point

                System.out.println("nowscale is "+getScale());

                if(event.getPointerCount()<=1)isScaling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if(touchCount>=2 &&isScaling) {
                    float dist = distance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
                    // The change in finger spread is taken as a fraction of the diagonal, then
                    // shifted by one and squared. With a 2000 px diagonal, spreading by 40 px
                    // gives 1.02² = 1.0404 and pinching by 40 px gives 0.98² = 0.9604.
                    float scale = (dist - m_fPrevDistance) / dispDistance();
                    m_fPrevDistance = dist;
                    scale++;
                    scale*=scale;

                    zoomTo(scale, m_iWidth / 2, m_iHeight / 2);
                    cutting();
                }
                else if( !isScaling ){
                    // The delta is previous minus current, so the negated translation below makes
                    // the image follow the finger.
                    int distanceX = m_iPrevMoveX - (int)event.getX();
                    int distanceY = m_iPrevMoveY - (int)event.getY();

                    m_iPrevMoveX = (int)event.getX();
                    m_iPrevMoveY = (int)event.getY();

                    //translate image -> view
                    m_Matrix.postTranslate(-distanceX,-distanceY);
                    cutting();
                }

                break;
            case MotionEvent.ACTION_POINTER_2_DOWN://2nd point down when there are double point
                // If the event carries fewer than two pointers, the pan origin is reset instead of
                // starting a pinch.
                if(touchCount>=2) {
                    float distance = distance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
                    m_fPrevDistance = distance;
                    isScaling = true;
                }
                else{
                    m_iPrevMoveX = (int)event.getX();
                    m_iPrevMoveY = (int)event.getY();
                }
                break;

        }

        return true;
    }
}
