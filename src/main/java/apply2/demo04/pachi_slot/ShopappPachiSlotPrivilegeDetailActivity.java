/*
 * Shows one privilege. The title and description come directly from the intent extras named by the
 * KEY_ constants, and the full image is downloaded asynchronously into the image view.
 */
package apply2.demo04.pachi_slot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.ImageDownloadTask;
import apply2.demo04.R;

public class ShopappPachiSlotPrivilegeDetailActivity extends FragmentActivity {

    /**
     * The list screen fills these extras when it starts this activity; a missing extra yields null
     * text.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_DESCRIPTION = "key_description";
    public static final String KEY_IMAGE_URL = "key_image_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pachi_slot_privilege_detail);

        Intent intent = getIntent();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(intent.getStringExtra(KEY_TITLE));
        TextView description = (TextView) findViewById(R.id.description);
        description.setText(intent.getStringExtra(KEY_DESCRIPTION));

        new ImageDownloadTask<>(((ImageView) findViewById(R.id.image)), (o, bmp) -> {
            // A failed download leaves the image view as the layout defines it.
            if (bmp != null) {
                ((ImageView) o).setImageBitmap(bmp);
            }
        }).execute(intent.getStringExtra(KEY_IMAGE_URL));
    }
}
