package apply2.demo04.viewer_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import apply2.demo04.R;

/**
 * Shows an adapter in a ListView. Only the layout id is kept in the arguments Bundle; the adapter
 * and listener are held in plain fields set by newInstance.
 */
public class ListViewerFragment extends Fragment {

    /** Argument key for layout resource */
    private static final String KEY_LAYOUT_RESOURCE_ID = "key_layout_resource_id";

    /** Current adapter of ListView */
    private ArrayAdapter<?> m_adapter;

    /** current listener of ListView when it was clicked **/
    private AdapterView.OnItemClickListener m_Listener;

    /**
     * Create and display list fragment view
     * @param nLayoutResource
     *          resource id
     * @param adapter
     *          Adapter class of ListView
     * @param listener
     *          listener of ListView when it was clicked
     * @return new ListViewerFragment
     */
    public static ListViewerFragment newInstance(int nLayoutResource, ArrayAdapter<?> adapter, AdapterView.OnItemClickListener listener){
        ListViewerFragment fragment = new ListViewerFragment();
        Bundle args = new Bundle();
        // The layout must contain a ListView with id fragment_list_viewer_list_view, or the cast
        // in onCreateView fails.
        args.putInt(KEY_LAYOUT_RESOURCE_ID, nLayoutResource);
        fragment.m_adapter = adapter;
        fragment.m_Listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // -1 marks a missing argument.
        int layoutResourceId = getArguments().getInt(KEY_LAYOUT_RESOURCE_ID, -1);
        if (layoutResourceId == -1) {
            throw new IllegalArgumentException("layout resource id must not be -1");
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View viewRoot = inflater.inflate(layoutResourceId, container, false);

        ListView imageList = (ListView) viewRoot.findViewById(R.id.fragment_list_viewer_list_view);
        imageList.setAdapter(m_adapter);
        imageList.setOnItemClickListener(m_Listener);

        return viewRoot;
    }

}
