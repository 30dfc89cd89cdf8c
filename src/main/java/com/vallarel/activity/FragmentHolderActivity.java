/*
 * Hosts one fragment chosen at runtime. onCreate inflates the layout, then setupViews binds the
 * toolbar, title, container and progress bar. After that, setupContents reads the fragment class
 * name and title from the launching intent's extras, builds the fragment by reflection and puts it
 * into the container. The order matters because setupContents relies on mTitleTV and
 * mFragmentContainer, which setupViews sets. Each step catches and prints its own exceptions, so a
 * failure leaves the screen partly built instead of stopping the activity.
 */
package com.vallarel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.vallarel.R;

public class FragmentHolderActivity extends AppCompatActivity {

	private static final String TAG = "FragmentHolderActivity";

	protected Toolbar mToolbar;
	protected TextView mTitleTV;
	protected FrameLayout mFragmentContainer;
	protected ProgressBar mProgressBar;

	protected Fragment displayedFragment;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupViews must run before setupContents, since setupContents reads the views it looks
		// up. If the layout has no fragment_container, no fragment is attached.
		try {
			setContentView(R.layout.activity_fragholder);

			setupViews();
			setupContents();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setupViews() {
		try {
			// setup toolbar
			mToolbar = findViewById(R.id.toolbar);
			if (mToolbar != null) {
				setSupportActionBar(mToolbar);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowTitleEnabled(false); // we supply the title below.
				// The toolbar's navigation icon calls onBackPressed, so it closes the screen the
				// same way the system back button does.
				mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
				// The title view is looked up only when a toolbar exists. Without one, mTitleTV
				// stays null and setupContents skips the title.
				mTitleTV = findViewById(R.id.toolbar_title);
			}

			//setup other Views
			mFragmentContainer = findViewById(R.id.fragment_container);
			mProgressBar = findViewById(R.id.progress_bar);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setupContents() {
		try {
			// read fragment class and title from the extras
			String clazz = null;
			String title = null;
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// Missing keys give "" instead of null, so whenever extras exist clazz is
				// non-null. An empty name still reaches loadByReflection, where Class.forName
				// throws and the exception is printed.
				clazz = bundle.getString("frag_class", "");
				title = bundle.getString("frag_title", "");
			}

			// set title if there
			if (!TextUtils.isEmpty(title) && mTitleTV != null) {
				mTitleTV.setText(title);
			}

			// instantiate the fragment by its class name
			if (clazz != null) {
				loadByReflection(clazz, bundle);
			}

			// attach the fragment, in place of one restored after a configuration change
			if (displayedFragment != null && mFragmentContainer != null) {
				// Nothing is attached when reflection failed or the named class is not a Fragment,
				// because displayedFragment then stays null.
				getSupportFragmentManager().beginTransaction()
						.replace(mFragmentContainer.getId(), displayedFragment)
						.commit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void loadByReflection(String clazz, Bundle bundle) {

		try {
			// newInstance calls the class's public no-argument constructor. A class without one
			// throws, and displayedFragment keeps its previous value.
			Object object = Class.forName(clazz).newInstance();
			// A class that loads but is not a Fragment is ignored without any message.
			if (object instanceof Fragment) {
				displayedFragment = (Fragment) object;

				// The whole extras bundle, including frag_class and frag_title, becomes the
				// fragment's arguments.
				displayedFragment.setArguments(bundle);
			}
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
