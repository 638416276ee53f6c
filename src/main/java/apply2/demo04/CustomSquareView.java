/*
 * One cell of a 9x9 board, either a fixed given digit or an editable cell with a large answer text
 * over a hidden 3x3 grid of small memo digits. A transparent view added last covers the cell. A
 * touch on an editable cell applies the state pushed in by the parent: the selected digit, pen or
 * memo mode, and the erase flag. It then asks the parent to mark itself edited and to check the
 * whole board. getAnswer turns the answer text back into a number for the parent's checks and for
 * saving.
 */
package apply2.demo04;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

//sudoku element view
public class CustomSquareView extends RelativeLayout implements View.OnClickListener {
    /**
     * Digit strings used both as memo labels and as the values compared with nowSelectAnswer.
     */
    private static final String ONE = "1";
    private static final String TWO = "2";
    private static final String THREE = "3";
    private static final String FOUR = "4";
    private static final String FIVE = "5";
    private static final String SIX = "6";
    private static final String SEVEN = "7";
    private static final String EIGHT = "8";
    private static final String NINE = "9";
    private static final String EMPTY = "";
    private final int MP = LayoutParams.MATCH_PARENT;
    private final int WC = LayoutParams.WRAP_CONTENT;

    private LinearLayout parent_rows;
    private LinearLayout row1;
    private LinearLayout row2;
    private LinearLayout row3;

    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private TextView tv_9;
    private TextView tv_answer;

    private Context m_Context;
    private CustomSudokuView m_parent;

    /**
     * True for given digits, whose touches are ignored so they can never be edited.
     */
    private boolean m_bIsInitValue = true;
    /**
     * True writes the answer and false writes memos. setModeChange flips it per cell, so all cells
     * stay in step only when each one is flipped together.
     */
    private boolean m_bIsPenMode = true;
    private boolean m_bIsEraseMode = false;

    /**
     * Digit written on the next touch, set through setNowSelectAnswer.
     */
    private String nowSelectAnswer = "1";

    public CustomSquareView(Context context, String initValue,
                            CustomSudokuView csv) {
        super(context);

        m_Context = context;
        m_parent = csv;

        // row create
        parent_rows = new LinearLayout(context);
        parent_rows.setOrientation(LinearLayout.VERTICAL);
        row1 = new LinearLayout(context);
        row2 = new LinearLayout(context);
        row3 = new LinearLayout(context);

        // memo create
        tv_1 = createTextView(ONE);
        tv_2 = createTextView(TWO);
        tv_3 = createTextView(THREE);
        tv_4 = createTextView(FOUR);
        tv_5 = createTextView(FIVE);
        tv_6 = createTextView(SIX);
        tv_7 = createTextView(SEVEN);
        tv_8 = createTextView(EIGHT);
        tv_9 = createTextView(NINE);

        // answer create
        tv_answer = new TextView(context);
        tv_answer.setTextSize(25);
        tv_answer.setGravity(Gravity.CENTER);
        tv_answer.setTextColor(Color.BLACK);
        tv_answer.setText(EMPTY);

        // put the layout if memo
        if (initValue.equals("-1")) {
            m_bIsInitValue = false;

            LinearLayout.LayoutParams cellParam = new LinearLayout.LayoutParams(
                    WC, WC);
            cellParam.weight = 1;
            row1.removeAllViews();
            row1.addView(tv_1, cellParam);
            row1.addView(tv_2, cellParam);
            row1.addView(tv_3, cellParam);
            row1.setOrientation(LinearLayout.HORIZONTAL);
            parent_rows.addView(row1);
            row2.removeAllViews();
            row2.addView(tv_4, cellParam);
            row2.addView(tv_5, cellParam);
            row2.addView(tv_6, cellParam);
            row2.setOrientation(LinearLayout.HORIZONTAL);
            parent_rows.addView(row2);
            row3.removeAllViews();
            row3.addView(tv_7, cellParam);
            row3.addView(tv_8, cellParam);
            row3.addView(tv_9, cellParam);
            row3.setOrientation(LinearLayout.HORIZONTAL);
            parent_rows.addView(row3);

            // invisible all memo
            tv_1.setVisibility(View.INVISIBLE);
            tv_2.setVisibility(View.INVISIBLE);
            tv_3.setVisibility(View.INVISIBLE);
            tv_4.setVisibility(View.INVISIBLE);
            tv_5.setVisibility(View.INVISIBLE);
            tv_6.setVisibility(View.INVISIBLE);
            tv_7.setVisibility(View.INVISIBLE);
            tv_8.setVisibility(View.INVISIBLE);
            tv_9.setVisibility(View.INVISIBLE);
        } else {
            m_bIsInitValue = true;
            // set background
            setBackgroundResource(R.drawable.sudoku_box);
            // add answer
            tv_answer.setText(initValue);
            tv_answer.setTextColor(Color.WHITE);
        }

        // Answer text and memo grid both fill the cell and overlap, with the memo grid added later
        // and so drawn above.
        LinearLayout.LayoutParams fullParam = new LinearLayout.LayoutParams(MP,
                MP);
        addView(tv_answer, fullParam);
        addView(parent_rows, fullParam);

        // add transparency view
        View view = new View(context);
        // The listener returns false and the plain View is not clickable, so in practice only the
        // down event of each gesture reaches it, and each tap applies setText once.
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // not an initial value
                if (!m_bIsInitValue) {
                    setText();
                    m_parent.setIsEdited();
                    m_parent.checkAnswer();
                }
                return false;
            }
        });
        // Added last so it lies above the answer and memos and receives the touch first.
        addView(view);
    }

    public void setNowSelectAnswer(String _selectAns) {
        nowSelectAnswer = _selectAns;
    }

    public void setAnswer(String _ans) {
        tv_answer.setText(_ans);
    }

    public void setAnswerMode(String _ansMode) {

    }

    public void setEraseModeOn() {
        m_bIsEraseMode = true;
    }

    public void setEraseModeOff() {
        m_bIsEraseMode = false;
    }

    public void onClick(View v) {

    }

    /**
     * Builds one small black memo label with a 10 px left padding.
     */
    public TextView createTextView(String str) {
        TextView result = new TextView(m_Context);
        result.setText(str);
        result.setTextSize(10);
        result.setPadding(10, 0, 0, 0);
        result.setTextColor(Color.BLACK);
        return result;
    }

    public void setModeChange() {
        m_bIsPenMode = !m_bIsPenMode;
    }

    /**
     * In pen mode, any memos are cleared before the digit is written, so an answer and memos never
     * show together.
     */
    public void setText() {
        // pen mode
        if (m_bIsPenMode) {
            // invisible all memo
            setMemoInvisibel();
            tv_answer.setText(nowSelectAnswer);
            // memo mode
        } else {
            // if there is no answer
            if (tv_answer.getText() == EMPTY) {
                // show value of what call from palette
                if (nowSelectAnswer == ONE) {
                    tv_1.setVisibility(View.VISIBLE);
                } else if (nowSelectAnswer == TWO) {
                    tv_2.setVisibility(View.VISIBLE);
                } else if (nowSelectAnswer == THREE) {
                    tv_3.setVisibility(View.VISIBLE);
                } else if (nowSelectAnswer == FOUR) {
                    tv_4.setVisibility(View.VISIBLE);
                } else if (nowSelectAnswer == FIVE) {
                    tv_5.setVisibility(View.VISIBLE);
                } else if (nowSelectAnswer == SIX) {
                    tv_6.setVisibility(View.VISIBLE);
                } else if (nowSelectAnswer == SEVEN) {
                    tv_7.setVisibility(View.VISIBLE);
                } else if (nowSelectAnswer == EIGHT) {
                    tv_8.setVisibility(View.VISIBLE);
                } else if (nowSelectAnswer == NINE) {
                    tv_9.setVisibility(View.VISIBLE);
                }
            }

        }
        // Erase is applied after either mode, so with erase on, a touch always ends with an empty
        // answer and no memos.
        if(m_bIsEraseMode){
            setMemoInvisibel();
            tv_answer.setText(EMPTY);
        }
    }

    public void setMemoInvisibel() {
        // invisible all memo
        tv_1.setVisibility(View.INVISIBLE);
        tv_2.setVisibility(View.INVISIBLE);
        tv_3.setVisibility(View.INVISIBLE);
        tv_4.setVisibility(View.INVISIBLE);
        tv_5.setVisibility(View.INVISIBLE);
        tv_6.setVisibility(View.INVISIBLE);
        tv_7.setVisibility(View.INVISIBLE);
        tv_8.setVisibility(View.INVISIBLE);
        tv_9.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns -1 for an empty or non-numeric answer, which makes checkAnswer's sums fail. For
     * example, "7" gives 7 and "" gives -1.
     */
    public int getAnswer() {
        int answer = -1;
        String strAns = tv_answer.getText().toString();
        try {
            if (!strAns.equals(EMPTY))
                answer = Integer.parseInt(strAns);
        } catch (NumberFormatException nfe) {

        }
        return answer;
    }
}
