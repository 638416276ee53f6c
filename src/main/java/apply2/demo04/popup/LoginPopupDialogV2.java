/*
 * Shows a full-screen popup for one menu entry. It fetches the entry's popup data and image on a
 * new thread, then fills the view on the main thread. The request URL is built from the server
 * path, the entry's category and module IDs and the app ID. A missing loader, an empty ID or an
 * image that does not decode sends an error, and the error handler dismisses the popup. The
 * subscription is kept in a field and cancelled in onDestroyView so a late result cannot reach a
 * destroyed view. Create the popup through newInstance, because onCreateView requires the doc
 * argument.
 */
package apply2.demo04.popup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.DocMenuInfo;
import apply2.demo04.R;
import apply2.demo04.server.ServerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPopupDialogV2 extends DialogFragment {
    private static final String KEY_DOC = "key_doc";
    private Subscription _subscription;

    /**
     * Keeps the entry in the arguments bundle rather than a field, so it survives fragment
     * recreation; DocMenuInfo therefore has to be Serializable.
     */
    public static LoginPopupDialogV2 newInstance(DocMenuInfo doc) {
        LoginPopupDialogV2 fragment = new LoginPopupDialogV2();
        Bundle args = new Bundle();
        args.putSerializable(KEY_DOC, doc);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Makes the dialog window background transparent so only the inflated layout is drawn.
        SetViewSize();

        View v = inflater.inflate(R.layout.popup_login_v2, container, false);

        v.findViewById(R.id.close).setOnClickListener(view -> dismiss());

        // A missing entry is a programming error and fails fast instead of showing an empty popup.
        DocMenuInfo doc = (DocMenuInfo) getArguments().getSerializable(KEY_DOC);
        if (doc == null) {
            throw new IllegalArgumentException("doc must be valid");
        }

        // For category c1 and module 7 this gives the server path followed by
        // api/c1.php?modid=7&appid= and then the app_id string resource.
        String strPopupDataUrl = ServerInfo.getServerPath() + "api/" + doc.m_strCategoryID + ".php?modid="
                + doc.m_strModuleID + "&appid=" + getString(R.string.app_id);



        // The emitter only ever calls onNext or onError, never onCompleted, so the observer's
        // onCompleted stays empty.
        _subscription = Observable.<Result>create(subscriber -> {
            LoaderPopupInfo loader = LoaderPopupInfo.Create(strPopupDataUrl);
            // An empty ID is treated the same as a failed load: there is no popup to show.
            if (loader == null || loader.GetID().isEmpty()) {
                subscriber.onError(new Exception());
                return;
            }

            Result result = new Result();
            // The image download blocks, which is why the whole emitter runs on
            // Schedulers.newThread().
            result.image = loadImage(loader);

            if (loader.GetMessage() != null && !loader.GetMessage().isEmpty()) {
                result.description = loader.GetMessage();
            }

            result.detailUrl = loader.GetDetailURL();

            // Only the image decides validity. The description and detail URL are optional and may
            // stay null.
            if (result.isValid()) {
                subscriber.onNext(result);
            } else {
                subscriber.onError(new Exception());
            }
        }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The failure can arrive after the menu went to the background.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The view may already be gone when the result arrives, so nothing is
                        // touched in that case.
                        View root = getView();
                        if (root == null) {
                            return;
                        }

                        Result res = (Result) o;
                        ImageView image = (ImageView) root.findViewById(R.id.image);
                        image.setImageBitmap(res.image);

                        TextView description = (TextView) root.findViewById(R.id.description);
                        description.setText(res.description == null ? "" : res.description);

                        final String detailUrl = res.detailUrl;
                        // Without a detail URL the button is hidden instead of opening an empty
                        // link.
                        if (detailUrl != null && !detailUrl.isEmpty()) {
                            root.findViewById(R.id.show_detail).setOnClickListener(v1 -> {
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detailUrl)));
                            });
                        } else {
                            root.findViewById(R.id.show_detail).setVisibility(View.GONE);
                        }

                        // Fades the whole popup to full opacity over 1000 ms once its content is
                        // set.
                        root.animate().alpha(1.0f).setDuration(1000).start();
                    }
                });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is stretched to full screen after super.onStart() has shown the dialog.
        final Window w = getDialog().getWindow();
        if (w != null) {
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (_subscription != null && !_subscription.isUnsubscribed()) {
            _subscription.unsubscribe();
        }
    }

    /**
     * Downloads the image from the resource path plus the loader's file path. It returns null on
     * an IOException or when the data does not decode, and the caller then reports an error.
     */
    private Bitmap loadImage(LoaderPopupInfo loader) {
        final Bitmap ret;

        try {
            final URL urlImgPath = new URL(ServerInfo.getResourcePath() + loader.GetImageFilePath());
            InputStream isImage = urlImgPath.openStream();

            if (isImage == null)
            {
                dismiss();//画像が無い場合はそのままクローズ
                ret = null;
            } else {
                ret = BitmapFactory.decodeStream(isImage);
                isImage.close();
            }


        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return ret;
    }

    private void SetViewSize() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Carries the loaded values from the background thread to the main-thread observer.
     */
    class Result {
        Bitmap image;
        String description;
        String detailUrl;

        boolean isValid() {
            return image != null;
        }
    }
}
