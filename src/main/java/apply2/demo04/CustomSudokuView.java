/*
 * Builds a 9x9 board from a comma-separated puzzle string, one CustomSquareView per entry and nine
 * per row. All cells are also kept in one list in row-major order, whose index is the cell index
 * used by every other method. The constructor sizes cells from the display width. setQuestData
 * must run once before setAnswerData restores saved answers, and before the mode setters broadcast
 * to the cells. Each cell calls back setIsEdited and checkAnswer after a touch. When checkAnswer
 * finds the board solved, it shows a dialog whose OK button records the quest as cleared in shared
 * preferences and finishes the parent.
 */
package apply2.demo04;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CustomSudokuView extends LinearLayout {
    private Context m_Context;
    /**
     * Cells in row-major order, where the index is row*9+col; hasNoRepeat and setAnswerData rely
     * on this order.
     */
    private ArrayList<CustomSquareView> m_aryCustomSquareViewList;
    private final int MP = LayoutParams.MATCH_PARENT;
    /**
     * Integer cell side taken from the display width, so 1080 px gives 120 px; each row is this
     * tall.
     */
    private int m_cellWidth;
    private static final String ANSWER_BOX = "-1";
    /**
     * SUM_ROW is 1+2+…+9 and SUM_ALL is nine rows of that.
     */
    private static final int SUM_ALL = 405;
    private static final int SUM_ROW = 45;

    private LinearLayout m_row1;
    private LinearLayout m_row2;
    private LinearLayout m_row3;
    private LinearLayout m_row4;
    private LinearLayout m_row5;
    private LinearLayout m_row6;
    private LinearLayout m_row7;
    private LinearLayout m_row8;
    private LinearLayout m_row9;

    /**
     * Puzzle entries as a comma-separated list, where "-1" marks an editable cell; setAnswerData
     * splits it again to line up answers.
     */
    private String m_strQuestData = "";
    private String m_strAnswerData = "";
    private ShopappSudokuQuest m_parent;
    /**
     * Prefix of the preference keys written when the quest is cleared.
     */
    private int m_questNumber = 0;
    private boolean m_bIsEdited = false;

    public CustomSudokuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_Context = context;
        setOrientation(VERTICAL);

        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        m_cellWidth = disp.getWidth() / 9;

        // set arraylist
        m_aryCustomSquareViewList = new ArrayList<CustomSquareView>();

        // set rows param
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(MP,
                m_cellWidth);

        // row instance
        m_row1 = new LinearLayout(context);
        m_row2 = new LinearLayout(context);
        m_row3 = new LinearLayout(context);
        m_row4 = new LinearLayout(context);
        m_row5 = new LinearLayout(context);
        m_row6 = new LinearLayout(context);
        m_row7 = new LinearLayout(context);
        m_row8 = new LinearLayout(context);
        m_row9 = new LinearLayout(context);

        // set row-layout
        m_row1.setLayoutParams(rowParam);
        m_row1.setOrientation(LinearLayout.HORIZONTAL);
        m_row2.setLayoutParams(rowParam);
        m_row2.setOrientation(LinearLayout.HORIZONTAL);
        m_row3.setLayoutParams(rowParam);
        m_row3.setOrientation(LinearLayout.HORIZONTAL);
        m_row4.setLayoutParams(rowParam);
        m_row4.setOrientation(LinearLayout.HORIZONTAL);
        m_row5.setLayoutParams(rowParam);
        m_row5.setOrientation(LinearLayout.HORIZONTAL);
        m_row6.setLayoutParams(rowParam);
        m_row6.setOrientation(LinearLayout.HORIZONTAL);
        m_row7.setLayoutParams(rowParam);
        m_row7.setOrientation(LinearLayout.HORIZONTAL);
        m_row8.setLayoutParams(rowParam);
        m_row8.setOrientation(LinearLayout.HORIZONTAL);
        m_row9.setLayoutParams(rowParam);
        m_row9.setOrientation(LinearLayout.HORIZONTAL);

        m_row1.removeAllViews();
        m_row2.removeAllViews();
        m_row3.removeAllViews();
        m_row4.removeAllViews();
        m_row5.removeAllViews();
        m_row6.removeAllViews();
        m_row7.removeAllViews();
        m_row8.removeAllViews();
        m_row9.removeAllViews();
    }

    /**
     * Must run only once: the rows are added to this layout at the end, and adding them again
     * would throw because they already have a parent.
     */
    public void setQuestData(ShopappSudokuQuest _parent, int _questNumber,
                             String _questData) {
        m_questNumber = _questNumber;
        m_parent = _parent;
        LinearLayout.LayoutParams cellParam = new LinearLayout.LayoutParams(
                m_cellWidth, m_cellWidth);
        m_strQuestData = _questData;
        // Entries are bucketed by index, nine per row; any entries past index 80 also land in the
        // ninth row.
        String[] questArray = m_strQuestData.split(",");
        for (int i = 0; i < questArray.length; i++) {
            String data = questArray[i];
            if (i < 9) {
                m_row1.addView(createCustomSquareView(data), cellParam);
            } else if (i < 18) {
                m_row2.addView(createCustomSquareView(data), cellParam);
            } else if (i < 27) {
                m_row3.addView(createCustomSquareView(data), cellParam);
            } else if (i < 36) {
                m_row4.addView(createCustomSquareView(data), cellParam);
            } else if (i < 45) {
                m_row5.addView(createCustomSquareView(data), cellParam);
            } else if (i < 54) {
                m_row6.addView(createCustomSquareView(data), cellParam);
            } else if (i < 63) {
                m_row7.addView(createCustomSquareView(data), cellParam);
            } else if (i < 72) {
                m_row8.addView(createCustomSquareView(data), cellParam);
            } else {
                m_row9.addView(createCustomSquareView(data), cellParam);
            }
        }
        addView(m_row1);
        addView(m_row2);
        addView(m_row3);
        addView(m_row4);
        addView(m_row5);
        addView(m_row6);
        addView(m_row7);
        addView(m_row8);
        addView(m_row9);
    }

    private CustomSquareView createCustomSquareView(String data) {
        CustomSquareView cs = new CustomSquareView(m_Context, data, this);
        m_aryCustomSquareViewList.add(cs);
        return cs;
    }

    /**
     * Walks the puzzle entries and, for each editable one, takes the answer entry at the same
     * index. A saved "-1", as getAnswer writes for empty cells, leaves the cell empty. A missing
     * entry yields "" and clears the text. For example, a puzzle of "5,-1,…" with answers "5,7,…"
     * puts 7 in the second cell.
     */
    public void setAnswerData(String _answerData) {
        String[] questArray = m_strQuestData.split(",");
        m_strAnswerData = _answerData;
        String[] ansArray = m_strAnswerData.split(",");
        for (int i = 0; i < questArray.length; i++) {
            String data = questArray[i];
            // search a answer box
            if (data.equals(ANSWER_BOX)) {
                CustomSquareView csv;
                String ansData = "";
                try {
                    ansData = ansArray[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // if answer box, set answer data
                if (!data.equals(ansData)) {
                    // Matching by index relies on each puzzle entry having created exactly one
                    // cell in the same order.
                    csv = m_aryCustomSquareViewList.get(i);
                    csv.setAnswer(ansData);
                }
            }
        }
    }

    /**
     * Choosing a digit also turns erase off in every cell.
     */
    public void setNowSelectAnswer(String _nowAns) {
        for (CustomSquareView sqv : m_aryCustomSquareViewList) {
            sqv.setNowSelectAnswer(_nowAns);
            sqv.setEraseModeOff();
        }
    }

    public void setEraseModeOn() {
        for (CustomSquareView sqv : m_aryCustomSquareViewList) {
            sqv.setEraseModeOn();
        }
    }

    public void setModeChange() {
        for (CustomSquareView sqv : m_aryCustomSquareViewList) {
            sqv.setModeChange();
        }
    }

    public boolean getisEdited() {
        return m_bIsEdited;
    }

    /**
     * Joins every cell's number with commas in row-major order, using -1 for empty cells, such as
     * "5,-1,3,…", which is the format setAnswerData reads back.
     */
    public String getAnswer() {
        String answer = "";
        boolean isFst = true;
        for (CustomSquareView sqv : m_aryCustomSquareViewList) {
            if (isFst) {
                answer = String.valueOf(sqv.getAnswer());
                isFst = false;
            } else {
                answer += ("," + String.valueOf(sqv.getAnswer()));
            }
        }
        return answer;
    }

    public void setIsEdited() {
        m_bIsEdited = true;
    }

    // Each of the 27 units (9 rows, 9 columns, 9 3x3 boxes) must hold 1 to 9 once.
    private boolean hasNoRepeat() {
        // Units 0-8 are rows, 9-17 are columns, and 18-26 are boxes. For unit 22, n is 4, so the
        // box starts at row 3, column 3; with k = 5, the cell is row 4, column 5.
        for (int unit = 0; unit < 27; unit++) {
            boolean[] seen = new boolean[10];
            for (int k = 0; k < 9; k++) {
                int n = unit % 9;
                int row = unit < 9 ? n : unit < 18 ? k : n / 3 * 3 + k / 3;
                int col = unit < 9 ? k : unit < 18 ? n : n % 3 * 3 + k % 3;
                // Reads row*9+col, so the list must hold all 81 cells or get throws.
                int v = m_aryCustomSquareViewList.get(row * 9 + col).getAnswer();
                // An empty cell's -1 fails the range check, and the array of size 10 is indexed
                // directly by the digits 1-9.
                if (v < 1 || v > 9 || seen[v]) {
                    return false;
                }
                seen[v] = true;
            }
        }
        return true;
    }

    /**
     * The row sums and the total must match, and each row, column and 3x3 box must hold 1 to 9
     * once. Each empty cell counts as -1.
     */
    public void checkAnswer() {
        int sum_userAnswer = 0;
        int sum_row1 = 0;
        int sum_row2 = 0;
        int sum_row3 = 0;
        int sum_row4 = 0;
        int sum_row5 = 0;
        int sum_row6 = 0;
        int sum_row7 = 0;
        int sum_row8 = 0;
        int sum_row9 = 0;

        for (int i = 0; i < m_aryCustomSquareViewList.size(); i++) {
            CustomSquareView csv = m_aryCustomSquareViewList.get(i);
            // Buckets cells into rows by index in the same way that setQuestData placed them.
            if (i < 9) {
                sum_row1 += csv.getAnswer();
            } else if (i < 18) {
                sum_row2 += csv.getAnswer();
            } else if (i < 27) {
                sum_row3 += csv.getAnswer();
            } else if (i < 36) {
                sum_row4 += csv.getAnswer();
            } else if (i < 45) {
                sum_row5 += csv.getAnswer();
            } else if (i < 54) {
                sum_row6 += csv.getAnswer();
            } else if (i < 63) {
                sum_row7 += csv.getAnswer();
            } else if (i < 72) {
                sum_row8 += csv.getAnswer();
            } else {
                sum_row9 += csv.getAnswer();
            }
            sum_userAnswer += csv.getAnswer();
        }
        // if every sum value is true
        if (sum_userAnswer == SUM_ALL && sum_row1 == SUM_ROW
                && sum_row2 == SUM_ROW && sum_row3 == SUM_ROW
                && sum_row4 == SUM_ROW && sum_row5 == SUM_ROW
                && sum_row6 == SUM_ROW && sum_row7 == SUM_ROW
                && sum_row8 == SUM_ROW && sum_row9 == SUM_ROW && hasNoRepeat()) {
            // show the clear dialog
            new AlertDialog.Builder(m_Context).setMessage("クリア！")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Writes "<quest>_clear" as true and "<quest>_continue" as false to
                            // the "QuestInfo" file; commit writes synchronously before the screen
                            // finishes.
                            SharedPreferences pref = m_Context.getSharedPreferences("QuestInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean(String.valueOf(m_questNumber) + "_clear", true);
                            editor.putBoolean(String.valueOf(m_questNumber) + "_continue", false);
                            editor.commit();
                            m_parent.finish();
                        }
                    }).create().show();
        }
    }

}
