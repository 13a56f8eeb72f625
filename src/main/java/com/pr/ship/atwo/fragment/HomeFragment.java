/*
 * Sets up the home screen of video tools: a banner ad, a 3-column grid of five tool tiles and two
 * shortcut buttons. A tile tap (or the qib_pc button) stores the chosen tool in selectedType and
 * shows a full-screen ad. Once the ad closes, onAdClosed opens the media picker with that type as
 * its request code. The picker result then starts the matching tool activity with the picked
 * path(s) as extras. The picker launcher must be registered in onAttach before any of this runs,
 * and findCachedView caches view lookups until onDestroyView clears them.
 */
package com.pr.ship.atwo.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pr.ship.atwo.R;
import com.pr.ship.atwo.activity.ClippingSizeActivity;
import com.pr.ship.atwo.activity.ClippingTimeActivity;
import com.pr.ship.atwo.activity.JoinerActivity;
import com.pr.ship.atwo.activity.MyVideoActivity;
import com.pr.ship.atwo.activity.ToGifActivity;
import com.pr.ship.atwo.activity.VariableSpeedActivity;
import com.pr.ship.atwo.ad.AdFragment;
import com.pr.ship.atwo.adapter.HomeAdapter;
import com.pr.ship.atwo.decoration.GridSpaceItemDecoration;
import com.pr.ship.atwo.entity.ImgTitleModel;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.melrivel.pickmedialib.model.MediaPickerResult;
import com.melrivel.pickmedialib.param.MediaPickerParameter;
import com.melrivel.pickmedialib.result.contract.MediaPickerContract;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

public final class HomeFragment extends AdFragment {
    /**
     * Maps view ids to views found under getView(); created on first lookup and emptied in
     * onDestroyView so views of a destroyed hierarchy are not handed out again.
     */
    private HashMap<Integer, View> viewCache;
    // picker type to launch once the full-screen ad has been closed
    private int selectedType = -1;
    /**
     * Registered in onAttach; stays null before that, and onAdClosed then skips the launch.
     */
    private ActivityResultLauncher<MediaPickerParameter> mediaPickerLauncher;

    /**
     * Only records the choice and shows the ad; the picker is opened from onAdClosed, so the ad
     * must report closing for the tool to start.
     */
    private final void setSelectedType(int type) {
        selectedType = type;
        showFullScreenAd();
    }

    @Override
    protected int getLayoutId() {
        return 2131427391;
    }

    @Override
    protected void initViews() {
        // The banner goes into the fl container of this layout.
        showBannerAd((FrameLayout) findCachedView(R.id.fl));

        // Uses type 0, the same as the first tile, so it leads to VariableSpeedActivity.
        findCachedView(R.id.qib_pc).setOnClickListener(view -> {
            setSelectedType(0);
        });
        findCachedView(R.id.qib_me).setOnClickListener(view -> {
            AnkoInternals.internalStartActivity(requireActivity(), MyVideoActivity.class, new Pair[]{});
        });

        // List order is the contract with the result callback: adapter position becomes the
        // request code, e.g. the third tile (position 2) comes back as code 2 and opens
        // ToGifActivity.
        HomeAdapter homeAdapter = new HomeAdapter(CollectionsKt.arrayListOf(new ImgTitleModel[]{
                new ImgTitleModel(2131492868, "视频变速"),
                new ImgTitleModel(2131492890, "视频拼接"),
                new ImgTitleModel(2131492873, "视频转GIF"),
                new ImgTitleModel(2131492869, "视频尺寸裁剪"),
                new ImgTitleModel(2131492870, "视频时长裁剪")}));
        homeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Position 0..4 is passed on unchanged as selectedType.
                setSelectedType(position);
            }
        });
        ((RecyclerView) findCachedView(R.id.recycler_home)).setLayoutManager(new GridLayoutManager(getContext(), 3));
        ((RecyclerView) findCachedView(R.id.recycler_home)).addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(requireContext(), 20), QMUIDisplayHelper.dp2px(requireContext(), 30)));
        ((RecyclerView) findCachedView(R.id.recycler_home)).setAdapter(homeAdapter);
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        // Posting defers the picker launch to the view's message queue, so it runs after this ad
        // callback has returned; -1 means no tool was chosen.
        findCachedView(R.id.recycler_home).post(() -> {
            if (selectedType != -1) {
                // The joiner needs exactly two videos, so min and max count are both 2 and the
                // request code is fixed at 1.
                if (selectedType == 1) {
                    ActivityResultLauncher<MediaPickerParameter> activityResultLauncher = mediaPickerLauncher;
                    if (activityResultLauncher != null) {
                        MediaPickerParameter request = new MediaPickerParameter();
                        request.pickVideo();
                        request.setRequestCode(1);
                        request.setMaxCount(2);
                        request.setMinCount(2);
                        activityResultLauncher.launch(request);
                    }
                } else {
                    ActivityResultLauncher<MediaPickerParameter> activityResultLauncher = mediaPickerLauncher;
                    if (activityResultLauncher != null) {
                        MediaPickerParameter request = new MediaPickerParameter();
                        request.pickVideo();
                        // The other tools pick with the library's default counts and reuse
                        // selectedType as the request code.
                        request.setRequestCode(selectedType);
                        activityResultLauncher.launch(request);
                    }
                }
            }
        });
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns the cached view if present; otherwise looks it up under the fragment's root view and
     * caches it. Returns null while there is no root view. A null lookup result is also stored,
     * which reads as a miss on the next call and so is searched again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View root = getView();
        if (root == null) {
            return null;
        }
        View findViewById = root.findViewById(id);
        this.viewCache.put(id, findViewById);
        return findViewById;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here runs before the fragment is created, as the Activity Result API
        // requires.
        mediaPickerLauncher = registerForActivityResult(new MediaPickerContract(),
                new ActivityResultCallback<MediaPickerResult>() {
                    @Override
                    public final void onActivityResult(MediaPickerResult result) {
                        // A cancelled pick does nothing; a code outside 0..4 also matches no case
                        // and is ignored.
                        if (result.isPicked()) {
                            switch (result.getRequestCode()) {
                                case 0:
                                    AnkoInternals.internalStartActivity(requireActivity(),
                                            VariableSpeedActivity.class,
                                            new Pair[]{TuplesKt.to("paramsPath1", result.getPath())});
                                    break;
                                case 1:
                                    // Reads the second item directly; this relies on the request
                                    // having set minCount to 2, so a list of at least two items
                                    // comes back.
                                    AnkoInternals.internalStartActivity(requireActivity(),
                                            JoinerActivity.class,
                                            new Pair[]{TuplesKt.to("paramsPath1", result.getPath()), TuplesKt.to("paramsPath2", result.getMediaItems().get(1).getPath())});
                                    break;
                                case 2:
                                    AnkoInternals.internalStartActivity(requireActivity(),
                                            ToGifActivity.class,
                                            new Pair[]{TuplesKt.to("paramsPath1", result.getPath())});
                                    break;
                                case 3:
                                    AnkoInternals.internalStartActivity(requireActivity(),
                                            ClippingSizeActivity.class,
                                            new Pair[]{TuplesKt.to("paramsPath1", result.getPath())});
                                    break;
                                case 4:
                                    AnkoInternals.internalStartActivity(requireActivity(),
                                            ClippingTimeActivity.class,
                                            new Pair[]{TuplesKt.to("paramsPath1", result.getPath())});
                                    break;
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views along with the view hierarchy, so a recreated view is looked up
        // afresh.
        clearViewCache();
    }
}
