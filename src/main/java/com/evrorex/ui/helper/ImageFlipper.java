package com.evrorex.ui.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.util.LoadImagesAsyncTask;
import com.evrorex.ui.framework.BaseActivity;

import java.util.ArrayList;

public class ImageFlipper extends ViewFlipper {

    private BaseActivity baseActivity;
    private FeedInfo feedInfo;
    private int imagePosition = 0;
    private ArrayList<ImageView> imageViewArrayList = new ArrayList<ImageView>();


    public ImageFlipper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Requires feedInfo to be set. With an empty story list no position is ever the last, since 0
     * + 1 never equals 0.
     */
    public boolean lastPosition(int imagePosition) {
        return (imagePosition + 1) == feedInfo.getStories().size();
    }

    public void showNextUpdate() {

        if (!lastPosition(this.imagePosition)) {

            this.imagePosition++;
            //delete previous view
            //put current in center
            //add next view

            if(!lastPosition(imagePosition)) {
                addView(baseActivity, imagePosition + 1, false);
            }
            // Trims the window back to at most three children, dropping the oldest on the left. At
            // the last story no next view was added, so the left one, if present, is still dropped
            // and the current view stays at index 1.
            if(getChildCount() > 3 || (lastPosition(imagePosition) && getChildCount() > 2)) {
                removeView(0);
                this.setDisplayedChild(1);
            }

        }
    }

    @Override
        public void showNext() {
            if(!lastPosition(this.imagePosition)) {
                super.showNext();
            }
    }

    public void showPreviousUpdate() {

        if (this.imagePosition > 0) {
            this.imagePosition--;
            //delete last view
            //put current in center
            //add previous view

            if(this.imagePosition > 0) {
                addView(baseActivity, imagePosition - 1, true);
                // Inserting at index 0 shifts the current view to index 1, so the displayed child
                // is reset to keep it on screen.
                this.setDisplayedChild(1);
            }
            // Drops the rightmost child to keep at most three. At story 0 no previous view was
            // added, so the right one, if beyond the next view, goes and the current view stays at index 0.
            if(getChildCount() > 3 || (this.imagePosition == 0 && getChildCount() > 2)) {
                removeView(this.getChildCount()-1);
            }

        }
    }

    @Override
    public void showPrevious() {
        if(this.imagePosition > 0) {
            super.showPrevious();
        }
    }


    /**
     * Index into the children, not a story position. Children and imageViewArrayList are kept in
     * the same order, so one index removes from both.
     */
    public void removeView(int imagePosition) {
        this.removeViewAt(imagePosition);
        imageViewArrayList.remove(imagePosition);
    }

    public void addView(BaseActivity baseActivity, int imagePosition, boolean addToBeginning) {

        try {
            // The list is cast to FeedStoryModel. Any failure here, such as an out-of-range
            // position or a wrong type, is swallowed and no view is added.
            String imageUrl = (this.feedInfo.getStories().get(imagePosition)).getDetailPicUrl();


            ImageView imageView = new ImageView(baseActivity);
            LoadImagesAsyncTask loadImagesAsyncTask = new LoadImagesAsyncTask(baseActivity, imageView, 0, true);
            loadImagesAsyncTask.execute(new String[]{imageUrl});

            if(addToBeginning) {
                this.addView(imageView, 0);
                imageViewArrayList.add(0, imageView);
            } else {
                this.addView(imageView);
                imageViewArrayList.add(imageView);
            }
        }
        catch(Exception e) {
        }




    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public FeedInfo getFeedInfo() {
        return feedInfo;
    }

    public void setFeedInfo(FeedInfo feedInfo) {
        this.feedInfo = feedInfo;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public void setImagePosition(int imagePosition) {
        this.imagePosition = imagePosition;
    }

    public String getCurrentImageURL() {

        String imageURL = null;

        // Returns null when the position is outside the story list.
        if (imagePosition >=0 && imagePosition < this.feedInfo.getStories().size()) {
            imageURL = (this.feedInfo.getStories().get(imagePosition)).getDetailPicUrl();
        }

        return imageURL;
    }
}
