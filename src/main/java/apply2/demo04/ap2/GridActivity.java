/*
 * Shows a DynamicGridView backed by CheeseDynamicAdapter and wires its edit mode. A long press
 * starts drag editing at the pressed cell, and dropping an item or pressing back ends it. Drag
 * events are only logged, and a tap shows a toast with the item's toString text.
 */
package apply2.demo04.ap2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import apply2.demo04.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.askerov.dynamicgrid.DynamicGridView;

import timber.log.Timber;

/**
 * Simplest example of {@link DynamicGridView} usage.
 */
public class GridActivity extends Activity {

    private DynamicGridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);

        gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);

        // The array is copied into an ArrayList before it reaches the adapter, and the column
        // count is read from an integer resource.
        gridView.setAdapter(new CheeseDynamicAdapter(this, new ArrayList<>(Arrays.asList(Cheeses.sCheeseStrings)),
                getResources().getInteger(R.integer.column_count)));

        // Edit mode ends as soon as an item is dropped, so each long press allows one drag.
        gridView.setOnDropListener(gridView::stopEditMode);
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Timber.d("drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Timber.d("drag item position changed from %d to %d", oldPosition, newPosition);
            }
        });
        gridView.setOnItemLongClickListener((parent, view, position, id) -> {
            gridView.startEditMode(position);
            // Returning true marks the long press as handled.
            return true;
        });

        gridView.setOnItemClickListener((parent, view, position, id) -> Toast.makeText(GridActivity.this, parent.getAdapter().getItem(position).toString(), Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onBackPressed() {
        // While editing, back only leaves edit mode; the activity closes on a second press.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        } else {
            super.onBackPressed();
        }
    }

}
