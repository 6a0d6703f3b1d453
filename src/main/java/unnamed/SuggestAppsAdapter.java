/*
 * Binds an AppList to compact tiles showing an icon, a title, a price-style label and a three-dot
 * view. It is set up like MoreAppsAdapter: the constructor sorts the entries in place by count and
 * initialises the ImageLoader, and getView keeps views in a SuggestHolder stored as the tag. Both
 * the label and the three-dot view carry the entry's tag, and both route clicks to the activity's
 * install.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.ecosystem.SuggestAppsActivity;

import java.util.Collections;
import java.util.Comparator;

public class SuggestAppsAdapter extends BaseAdapter {

  private Context context;
  private AppList appList;
  private SuggestAppsActivity activity;
  
  DisplayOptions imageOptions = new DisplayOptions.OptionsBuilder().cacheInMemory(true).showOnLoading(R.drawable.spinner_big).showOnFail(R.drawable.error_big).build();

  ImageLoader imageLoader = ImageLoader.getInstance();
  
  public SuggestAppsAdapter(Context context, AppList appList, SuggestAppsActivity activity) {
    this.context = context;
    this.appList = appList;
    this.activity = activity;
    // Mutates the caller's list, ascending by count. appList and its list must be non-null at
    // construction.
    Collections.sort(appList.getApps(),new SuggestSortComparator());
    LoaderConfig config = new LoaderConfig.ConfigBuilder(context).build();
    ImageLoader.getInstance().init(config);
  }

  @Override
  public int getCount() {
    // A null appList gives zero tiles. A null list inside a non-null AppList would throw.
    return appList != null ? appList.getApps().size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SuggestHolder holder;
    // A recycled view is reused only when it already holds a SuggestHolder tag.
    if (convertView != null && convertView.getTag() != null) {
      holder = (SuggestHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(context).inflate(R.layout.suggestapps_entity, parent, false);
      holder = new SuggestHolder();
      
      RelativeLayout.LayoutParams layoutParams;
      // For example, a width of 1000 gives a 300 × 540 tile, a 270 × 270 icon, a 216 × 135 title,
      // a 54 × 54 three-dot view and a 200 × 135 label.
      int width = AppConstants.SAVE_COUNT;

      int imgW = (int)(width*0.3);
      int imgH = (int)(imgW*1.8);
      
      int iviewW = (int)(imgH*0.5);
      int iviewH = (int)(imgH*0.5);
      int tviewW = (int)(iviewW*0.8);
      int tviewH = (int)(imgH*0.25);

      int threeDotsW = (int)(iviewW*0.2);
      int threeDotsH = (int)(iviewH*0.2);

      int priceW = (int) (width*0.2);
      int priceH = (int) (imgH*0.25);

      layoutParams = new RelativeLayout.LayoutParams(imgW, imgH);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      RelativeLayout container = (RelativeLayout)convertView.findViewById(R.id.entity_parent_layout);
      container.setLayoutParams(layoutParams);

      layoutParams = new RelativeLayout.LayoutParams(iviewW, iviewH);
      // The icon sits at the top left, and the title and three-dot view are placed below it, so
      // changing its id rules breaks the rules that follow.
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      layoutParams.setMargins(10, 10, 10, 10);
      holder.iconView = (ImageView)convertView.findViewById(R.id.entity_icon);
      holder.iconView.setLayoutParams(layoutParams);

      
      layoutParams = new RelativeLayout.LayoutParams(tviewW, tviewH);
      layoutParams.addRule(RelativeLayout.BELOW, R.id.entity_icon);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      holder.titleView = (TextView)convertView.findViewById(R.id.entity_title);
      holder.titleView.setLayoutParams(layoutParams);

      layoutParams = new RelativeLayout.LayoutParams(threeDotsW, threeDotsH);
      layoutParams.addRule(RelativeLayout.BELOW, R.id.entity_icon);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      layoutParams.setMargins(0, 10, 10, 0);
      holder.moreView = (ImageView)convertView.findViewById(R.id.entity_three_dots);
      holder.moreView.setLayoutParams(layoutParams);

      layoutParams = new RelativeLayout.LayoutParams(priceW, priceH);
      layoutParams.addRule(RelativeLayout.BELOW, R.id.entity_title);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      holder.priceView = (TextView)convertView.findViewById(R.id.entity_price);
      holder.priceView.setLayoutParams(layoutParams);

      convertView.setTag(holder);
    }
    // The title shows the type field and the icon loads from the url field.
    holder.titleView.setText(appList.getApps().get(position).getType());
    imageLoader.displayImage(appList.getApps().get(position).getUrl(), holder.iconView,imageOptions);
    // The label reads "OPEN " for an installed package and "FREE " otherwise, checked through the
    // PackageManager on every bind.
    holder.priceView.setText(isInstalled(appList.getApps().get(position).getTag()) ? "OPEN " : "FREE ");
    // activity.install reads the package name from these tags on click.
    holder.priceView.setTag(appList.getApps().get(position).getTag());
    holder.moreView.setTag(appList.getApps().get(position).getTag());
    
    holder.priceView.setOnClickListener(new InstallClickListener());
    holder.moreView.setOnClickListener(new MoreClickListener());

    
    return convertView;
  }

  class InstallClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      activity.install(view);
    }
  }

  /**
   * Does the same as InstallClickListener, so tapping the three dots also calls install with the
   * tag.
   */
  class MoreClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      activity.install(view);
    }
  }
  /**
   * Returns true only when getPackageInfo finds the package name, and false when it throws
   * NameNotFoundException.
   */
  public boolean isInstalled(String data){
    boolean installed =false;
    try{
       context.getPackageManager().getPackageInfo(data, PackageManager.GET_META_DATA);
       installed = true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      installed = false;
    }
  return installed;
  }
  /**
   * Holds the four views found once per inflated tile.
   */
  public static class SuggestHolder {
    TextView titleView;
    TextView priceView;
    ImageView iconView;
    ImageView moreView;
  }

  public class SuggestSortComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
      return compareByOrder((AppData) o1, (AppData) o2);
    }

    public int compareByOrder(AppData av1, AppData av2) {
      // Orders ascending by count, the same rule MoreAppsAdapter uses.
      return av1.getCount() - av2.getCount();
    }
  }

}
