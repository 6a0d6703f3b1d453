/*
 * Binds an AppList to list cards showing an icon, a title, a description line, a cover image, a
 * like count, a favourite toggle and an Install/Open button. The constructor sorts the entries in
 * place and initialises the shared ImageLoader. getView builds a card's layout sizes once per
 * inflated view and keeps the found views in an EntityHolder stored as the view tag, then refills
 * text, images and listeners on every bind. Buttons carry the entry's tag so the click listeners
 * can hand it to the activity's install and toggleFavourite.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.ecosystem.MoreAppsActivity;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;

public class MoreAppsAdapter extends BaseAdapter {

  private Context context;
  private AppList appList;
  private MoreAppsActivity activity;
  /**
   * The options are shared by both image loads in getView: images are cached in memory, a spinner
   * shows while loading and an error drawable shows on failure.
   */
  DisplayOptions imageOptions = new DisplayOptions.OptionsBuilder().cacheInMemory(true)
      .showOnLoading(R.drawable.spinner_big).showOnFail(R.drawable.error_big).build();

  ImageLoader imageLoader = ImageLoader.getInstance();

  public MoreAppsAdapter(Context context, AppList appList, MoreAppsActivity activity) {
    this.context = context;
    this.appList = appList;
    this.activity = activity;
    // Sorts the caller's list itself, ascending by count. appList and its list must be non-null
    // here, even though getCount tolerates a null appList.
    Collections.sort(appList.getApps(),new SuggestSortComparator());
    LoaderConfig config = new LoaderConfig.ConfigBuilder(context).build();
    // Re-initialises the ImageLoader singleton with a default config each time an adapter is
    // constructed.
    ImageLoader.getInstance().init(config);
  }

  @Override
  public int getCount() {
    // A null appList yields an empty list view, but a non-null AppList with a null list would
    // throw here.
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
    EntityHolder holder;
    // A view is reused only if it carries a holder. Otherwise a new one is inflated and measured.
    if (convertView != null && convertView.getTag() != null) {
      holder = (EntityHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(context).inflate(R.layout.moreapps_entity, parent, false);
      holder = new EntityHolder();
      
      RelativeLayout.LayoutParams layoutParams;
      // All sizes derive from this width. For example, 1000 gives height 900, iconW 90 and headH
      // 180, so the card is 900 × (90 + 180 + 900 + 180) = 1350. The cover is 900 × 900, the like
      // icon 90 × 90, the like text 360 × 180 and the button 270 × 90.
      int width  = AppConstants.SAVE_COUNT;
      int height = (int)((int)(width*0.9) * 1.0f);
      
      int imgAllowance = 15;
      int iconW = (int)(height*0.1);
      int nameW = (int)(width*0.9);
      int discW = (int)(width*0.9);
      int imgW  = (int)(width*0.9);
      int imgH  = height;
      int headH = (int)(height*0.2);
      int likeW  = (int)(imgW*0.1);

      layoutParams = new RelativeLayout.LayoutParams((int)(width*0.9), iconW + headH + imgH + headH);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      RelativeLayout container = (RelativeLayout)convertView.findViewById(R.id.entity_parent_layout);
      container.setLayoutParams(layoutParams);

      layoutParams = new RelativeLayout.LayoutParams(iconW, iconW);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      layoutParams.setMargins(imgAllowance, imgAllowance, imgAllowance, imgAllowance);
      
      holder.iconView = (ImageView)convertView.findViewById(R.id.entity_icon);
      holder.iconView.setLayoutParams(layoutParams);
      
      layoutParams = new RelativeLayout.LayoutParams(nameW, iconW);
      layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.entity_icon);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      
      holder.titleView = (TextView)convertView.findViewById(R.id.entity_title);
      holder.titleView.setLayoutParams(layoutParams);
      
      layoutParams = new RelativeLayout.LayoutParams(discW, headH);
      layoutParams.addRule(RelativeLayout.BELOW, R.id.entity_title);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      
      holder.descriptionView = (TextView)convertView.findViewById(R.id.entity_description);
      holder.descriptionView.setLayoutParams(layoutParams);

      layoutParams = new RelativeLayout.LayoutParams(imgW, imgH);
      layoutParams.addRule(RelativeLayout.BELOW, R.id.entity_description);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      
      holder.coverView = (ImageView)convertView.findViewById(R.id.entity_cover);
      holder.coverView.setLayoutParams(layoutParams);

      layoutParams = new RelativeLayout.LayoutParams(likeW, likeW);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
      layoutParams.setMargins(10, 0, 10, 0);
      holder.likeIcon = (ImageView) convertView.findViewById(R.id.entity_like_iv);
      holder.likeIcon.setLayoutParams(layoutParams);

      layoutParams = new RelativeLayout.LayoutParams((int)(imgW*0.4), headH);
      layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.entity_like_iv);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
      holder.likeText = (TextView)convertView.findViewById(R.id.entity_like_text);
      holder.likeText.setLayoutParams(layoutParams);

      
      layoutParams = new RelativeLayout.LayoutParams((int)(imgW*0.3), (int)(headH*0.5));
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
      layoutParams.setMargins(10, 0, 10, 0);
      
      holder.installButton = (Button)convertView.findViewById(R.id.entity_button_install);
      holder.installButton.setLayoutParams(layoutParams);

      convertView.setTag(holder);
    }
    // Binds the type to the title, the imageUrl field to the description, the label field to the
    // cover image and the url field to the icon, as the calls below do.
    holder.titleView.setText(appList.getApps().get(position).getType());
    holder.descriptionView.setText(appList.getApps().get(position).getImageUrl());


    // The sort-order value is shown in thousands with at most one decimal, e.g. 1234 → 1.234 →
    // "1.2k people love this app", and 500 → "0.5k".
    float loves = appList.getApps().get(position).getSortOrder();
    loves = loves / 1000;
    DecimalFormat formater = new DecimalFormat("#.#");
    
    holder.likeText.setText(formater.format(loves) + "k people love this app");

    // Queries the PackageManager on every bind, so the label reflects installs that happened since
    // the card was last shown.
    holder.installButton.setText(isInstalled(appList.getApps().get(position).getTag()) ? "Open" : "Install");
    // The entry's tag rides on the button and on the like icon so the click listeners can pass it
    // to the activity without knowing the row position.
    holder.installButton.setTag(appList.getApps().get(position).getTag());
    holder.installButton.setOnClickListener(new InstallClickListener());

    // The enabled flag, which AppList.processResponses fills from the local favourite, selects the
    // filled favourite drawable.
    if(appList.getApps().get(position).isEnabled()){
      holder.likeIcon.setBackgroundResource(R.drawable.favourite_selected);
     } else {
       holder.likeIcon.setBackgroundResource(R.drawable.favourite);
    }
    holder.likeIcon.setTag(appList.getApps().get(position).getTag());

    holder.likeIcon.setOnClickListener(new LikeClickListener());


    imageLoader.displayImage(appList.getApps().get(position).getLabel(), holder.coverView, imageOptions);
    imageLoader.displayImage(appList.getApps().get(position).getUrl(), holder.iconView, imageOptions);
    
    return convertView;
  }

  class InstallClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      activity.install(view);
    }
  }

  class LikeClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      activity.toggleFavourite(view);
    }
  }

  /**
   * Reports whether a package with this name is installed. getPackageInfo throws
   * NameNotFoundException when it is absent, and only that exception is mapped to false.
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
  public AppList getAppList() {
    return appList;
  }

  public void setAppList(AppList appList) {
    this.appList = appList;
  }

  /**
   * Caches the views found once per inflated card so that rebinding avoids findViewById.
   */
  public static class EntityHolder {
    TextView titleView;
    TextView descriptionView;
    TextView likeText;
    ImageView iconView;
    ImageView likeIcon;
    ImageView coverView;
    Button installButton;
  }

  /**
   * A raw Comparator over AppData that orders entries ascending by count through integer
   * subtraction.
   */
  public class SuggestSortComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
      return compareByOrder((AppData) o1, (AppData) o2);
    }

    public int compareByOrder(AppData av1, AppData av2) {
      return av1.getCount() - av2.getCount();
    }
  }

}
