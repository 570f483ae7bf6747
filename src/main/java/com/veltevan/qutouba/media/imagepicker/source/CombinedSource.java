/*
 * Loads images and videos together by running one image loader and one video loader and merging
 * what they return into one folder list. Each loader reports to its own callback on an inner
 * Merger, which stores the list and tries to merge; the merge runs only once both lists for the
 * current load are present. Folders that are equal by ImageFolder's case-insensitive name and path
 * become one folder holding both lists' items, sorted by ImageItem's natural order, and the result
 * goes to this source's callback.
 */
package com.veltevan.qutouba.media.imagepicker.source;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有存储空间的图片和视频加载
 */
public class CombinedSource extends ImageSource {

    /**
     * Owns the callbacks both loaders report to and holds their latest results.
     */
    private final Merger merger;
    private LoaderSource imageSource;
    private LoaderSource videoSource;

    /**
     * 图片和视频都加载完成后合并目录
     */
    private class Merger {

        /**
         * Null means the result for the current load has not arrived yet; reset() sets both back
         * to null.
         */
        private List<ImageFolder> imageFolders;
        private List<ImageFolder> videoFolders;

        private Callback imageCallback = new Callback() {
            @Override
            public void onLoaded(List<ImageFolder> data) {
                // A null result is stored as an empty list, so the merge can tell "arrived with
                // nothing" apart from "not arrived".
                CombinedSource.Merger.this.imageFolders = data == null ? Collections.<ImageFolder>emptyList() : data;
                CombinedSource.Merger.this.merge();
            }
        };

        private Callback videoCallback = new Callback() {
            @Override
            public void onLoaded(List<ImageFolder> data) {
                CombinedSource.Merger.this.videoFolders = data == null ? Collections.<ImageFolder>emptyList() : data;
                CombinedSource.Merger.this.merge();
            }
        };

        Merger() {
        }

        private void merge() {
            // Whichever loader finishes first stops here; the second one goes on to merge.
            if (imageFolders == null || videoFolders == null)
                return;

            List<ImageFolder> folders = new ArrayList<>();

            //相同目录下的hash值是相同的，放入一个组
            Map<ImageFolder, ImageFolder> folderMap = new LinkedHashMap<>();
            for (ImageFolder folder : imageFolders) {
                // The lookup uses ImageFolder.equals and hashCode, so folders that differ only in
                // letter case fall into one entry.
                ImageFolder mergedFolder = folderMap.get(folder);
                if (mergedFolder == null) {
                    // The copy starts with an empty items list, so the merge below is what fills
                    // it, the first folder included.
                    mergedFolder = folder.copy();
                    folderMap.put(folder, mergedFolder);
                }
                mergedFolder.merge(folder);
            }

            // Both loaders name their all-media folder the same and give it path "/", so those two
            // folders are merged into one.
            for (ImageFolder folder: videoFolders) {
                ImageFolder mergedFolder = folderMap.get(folder);
                if (mergedFolder == null) {
                    mergedFolder = folder.copy();
                    folderMap.put(folder, mergedFolder);
                }
                mergedFolder.merge(folder);
            }

            // LinkedHashMap keeps first-seen order: image folders come first, then folders found
            // only among the videos.
            folders.addAll(folderMap.values());
            for (ImageFolder folder : folders) {
                // Sorting is needed because the merged items are the image items followed by the
                // video items.
                Collections.sort(folder.items);
            }
            // Each complete pair of results is merged and delivered once; a later result from
            // either loader merges again with the other's stored list.
            deliver(folders);
        }

        private void reset() {
            imageFolders = null;
            videoFolders = null;
        }
    }

    /**
     * Each loader's constructor already calls initLoader on the activity's LoaderManager, so
     * results may arrive before load() is called.
     */
    CombinedSource(FragmentActivity context, String path) {
        imageSource = new ImageLoaderSource(context, path);
        videoSource = new VideoLoader(context, path);

        merger = new Merger();
        imageSource.setCallback(merger.imageCallback);
        videoSource.setCallback(merger.videoCallback);
    }

    @Override
    public void load() {
        // Clearing first makes the merge wait for both loaders again.
        merger.reset();
        imageSource.load();
        videoSource.load();
    }
}
