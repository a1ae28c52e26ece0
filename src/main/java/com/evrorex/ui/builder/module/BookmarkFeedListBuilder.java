/*
 * Builds the bookmark (or note) feed screen and binds its loaded stories to a pull-to-refresh
 * list. build picks a path by action-bar mode: in holo mode it queues a
 * GenericNavigationBookmarkFeedListFragment whose populate later runs
 * executeBookmarkFeedListBuilder, and otherwise it sets the list layout and runs that method at
 * once. executeBookmarkFeedListBuilder draws the chrome and starts a BookmarkFeedAsyncTask.
 * callBack takes a FeedInfo, parses it, stores it in Session and fills the list, header and
 * empty-state text. Both paths look views up on the activity, so the layout must be set before
 * either runs.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.BookmarkFeedAsyncTask;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.BookmarkType;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.parser.StoryParser;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.fragments.GenericNavigationFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BookmarkFeedListBuilder {
	/**
	 * Single shared instance; setInstance swaps it, so every later caller of getInstance gets the
	 * replacement.
	 */
	private static BookmarkFeedListBuilder instance = new BookmarkFeedListBuilder();

	public static BookmarkFeedListBuilder getInstance() {
		return instance;
	}

	public static void setInstance(BookmarkFeedListBuilder instance) {
		BookmarkFeedListBuilder.instance = instance;
	}

	/**
	 * Protected, so new builders come only from this class or subclasses, such as a replacement
	 * passed to setInstance.
	 */
	protected BookmarkFeedListBuilder() {

	}
	
	public void build(final BaseActivity baseActivity,final  Modules module, SLModuleType moduleType, final SLNavigationLocation navLocation, final BookmarkType type) throws ABSystemException {
		if(ActionBarBuilder.getInstance().isHolo()) {
			// The dual-pane layout is set only when no navigation fragment exists yet, so a later
			// bookmark module in holo mode keeps the existing panes instead of resetting the
			// content view.
			if(ActionBarBuilder.getInstance().getNavigationFragment(baseActivity) == null) {
				baseActivity.setContentView(R.layout.dualpane);				
			}
			// The fragment is created in a posted Runnable, so it is added after this call returns
			// and the layout set above is in place; type is set before init so that populate sees
			// it.
			baseActivity.getHandler().post(
					new Runnable() {
						@Override
						public void run() {
							GenericNavigationBookmarkFeedListFragment fragment = new GenericNavigationBookmarkFeedListFragment();
							fragment.setType(type);
							fragment.init(module, navLocation, R.layout.genericfeed_list_navigation);
							ActionBarBuilder.getInstance().addNavigationFragment(baseActivity, fragment);
						}
					}
				);					
			
		} else {
			// Non-holo path: the list layout must be set before executeBookmarkFeedListBuilder,
			// which finds every view by id; no progress listener is passed, and the activity's
			// decor view serves as the parent.
			baseActivity.setContentView(R.layout.genericfeed_list);						
			executeBookmarkFeedListBuilder(baseActivity, module, navLocation, type, null, baseActivity.getDecorView());
		}

	}

	/**
	 * Shared by both paths; endProgressCallBackListener and parent go to the async task unchanged,
	 * and the fragment path supplies a listener that calls endProgress.
	 */
	private static void executeBookmarkFeedListBuilder(final BaseActivity baseActivity, final Modules module, final SLNavigationLocation navLocation, BookmarkType type, OnEndProgressCallBackListener endProgressCallBackListener, View parent) throws ABSystemException {
		
		View v = baseActivity.findViewById(R.id.background);
		if(v != null) {
			ModuleBuilder.drawBackground(v, baseActivity);
		}
		// The chrome always gets SLNavigationLocation.unknown, whatever navLocation is, so in
		// non-holo mode ChromeBuilder takes its non-detail branch and asks for the list nav bar
		// and list toolbar buttons.
		ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.unknown, module.getTabTitle());
		

		PullToRefreshListView mListView = (PullToRefreshListView) baseActivity.findViewById(R.id.genericfeed_ListView);
		ModuleBuilder.drawBackground(mListView, baseActivity);

		BookmarkFeedAsyncTask task = new BookmarkFeedAsyncTask(baseActivity, module, navLocation, type, endProgressCallBackListener, parent);
		
		// On Honeycomb and later the task runs on the thread-pool executor rather than the serial
		// default, so it does not wait behind other tasks; earlier versions only offer execute().
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(HtmlAsyncTask.THREAD_POOL_EXECUTOR);			
		} else {
			task.execute();			
		}
		TextView textViewEmpty = (TextView) baseActivity.findViewById(R.id.text_view_empty);
		// Only the note type gets this message; other types keep whatever text the layout defines.
		if(textViewEmpty != null && type == BookmarkType.note) {
			textViewEmpty.setText("There are no notes on file. Please use the menu button or a menu shortcut in the upper right corner and select 'New Note' to add something to this list.");
		}	}

	/**
	 * Parse failures are printed and the unparsed feedInfo is used as is. Any other failure,
	 * including a missing list view or a null feedInfo, is caught below and only logged, which
	 * leaves the list as it was.
	 */
	public void callBack(final BaseActivity baseActivity, final Modules modules, final SLNavigationLocation navLocation, FeedInfo feedInfo, final View parent) {
		try {
			try {
				feedInfo= StoryParser.getStories(modules, feedInfo, new SLTemplateModel(), baseActivity);
				Session.getInstance().setFeedInfo(feedInfo);
			}catch (ABSystemException e1) {
				e1.printStackTrace();
			}
			
			PullToRefreshListView mListView = (PullToRefreshListView) baseActivity.findViewById(R.id.genericfeed_ListView);
			// Stops the pull-to-refresh spinner and installs a fresh refresh listener for this
			// module each time results arrive.
			mListView.onRefreshComplete();
			mListView.setOnRefreshListener(new GenericFeedListRefreshListener(baseActivity, modules, navLocation, null, null));
			

			LinearLayout searchLayout = (LinearLayout) baseActivity.findViewById(R.id.genericfeed_search);
			
			// Only stories that have data reach the adapter. For example, of 5 stories with 2
			// lacking data, 3 rows are shown, and the empty check below counts those 3.
			FeedInfo feed = new FeedInfo();
			for(FeedStoryModel story: feedInfo.getStories()) {
				if(story.getData()!=null) {
					feed.getStories().add(story);					
				}
			}
			BookmarkListAdapter genericFeedAdaptor = new BookmarkListAdapter(baseActivity, modules, feed, parent);

			try {
				// Header failures are ignored, so the list is still bound without a header.
				TemplateBuilder.getInstance().buildHeader(genericFeedAdaptor, baseActivity, modules, new SLTemplateModel(), searchLayout);
			} catch (ABSystemException e) {
			}



			mListView.setAdapter(genericFeedAdaptor);

			GenericFeedListListener listener = new GenericFeedListListener(baseActivity, modules, genericFeedAdaptor);	
			mListView.setOnItemClickListener(listener);
			ModuleBuilder.drawBackground(mListView, baseActivity);

			// An empty result hides the list and shows the empty text in the configured heading
			// colour.
			if(feed.getStories() == null || feed.getStories().size() == 0) {
				mListView.setVisibility(View.GONE);
				TextView textViewEmpty = (TextView) baseActivity.findViewById(R.id.text_view_empty);
				if(textViewEmpty != null) {
					textViewEmpty.setTextColor(ConvertHelper.hexToDecimal(Session.getInstance().getConfig().getSettings().getHeadingTextColor()));
					textViewEmpty.setVisibility(View.VISIBLE);
				}
			} else if(mListView.getVisibility() == View.GONE) {
				// A refresh that finds stories again shows the list in place of the empty text.
				mListView.setVisibility(View.VISIBLE);
				baseActivity.findViewById(R.id.text_view_empty).setVisibility(View.GONE);
			}
		} catch (Throwable e) {
			Log.e("callBack", "Cannot bind.");
		}

	}

	/**
	 * Holo-mode host for the bookmark list; populate passes on the stored type and links the end
	 * of the task's progress to this fragment's endProgress.
	 */
	public static class GenericNavigationBookmarkFeedListFragment extends GenericNavigationFragment {
		private BookmarkType type;
		@Override
		@TargetApi(11)
		public void populate(Bundle savedInstanceState)
				throws ABSystemException {
			executeBookmarkFeedListBuilder((BaseActivity) this.getActivity(), this.getModule(), this.getNavLocation(), type, new OnEndProgressCallBackListener(){

						@Override
						public void onProgressEnd() {
							endProgress();
						}
					
				}, this.getDecorView());
		}

		public BookmarkType getType() {
			return type;
		}

		public void setType(BookmarkType type) {
			this.type = type;
		}
	}
}
