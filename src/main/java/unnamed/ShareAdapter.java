/*
 * Supplies share icons to an AbsListView for a ShareActivity. At construction it asks
 * PackageManager about a fixed set of app packages, keeps up to eight installed ones in priority
 * order, and appends a final "shareToOthers" entry. getView turns each entry into a fresh
 * ImageView that shows that app's icon and, when tapped, calls the matching share method on the
 * activity. The final entry gets a generic image and a larger size.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.activity.ShareActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseAdapter {

/**
 * These package names are used twice: isInstalled probes them when the list is built, and getView
 * compares list entries against them to choose the icon and the activity method.
 */
private final String facebookPackage = "com.facebook.katana";
    private final String gmailPackage = "com.google.android.gm";
    private final String gtalkPackage = "com.google.android.talk";
    private final String instagramPackage = "com.instagram.android";
    private final String kakaoStoryPackage = "com.kakao.story";
    private final String kakaoTalkPackage = "com.kakao.talk";
    private final String kikPackage = "kik.android";
    private final String linePackage = "jp.naver.line.android";
    private final String messengerPackage = "com.facebook.orca";
    private final String okPackage = "ru.ok.android";
    private final String twitterPackage = "com.twitter.android";
    private final String viberPackage = "com.viber.voip";
    private final String vkPackage = "com.vkontakte.android";
    private final String wechatPackage = "com.tencent.mm";
    private final String whatsAppPackage = "com.whatsapp";
    		
    		/**
    		 * Receives every click; each icon calls one of its share methods.
    		 */
    		ShareActivity activity;
    		
    		/**
    		 * Used for PackageManager lookups and as the context of each new ImageView.
    		 */
    		Context context;
        
    		/**
    		 * Ordered entries shown by the adapter: installed package names followed by the
    		 * "shareToOthers" sentinel, which equals none of the package constants.
    		 */
    		List<String> shareTargets = new ArrayList<String>();
    		/**
    		 * When true, the Instagram package is left out even if it is installed.
    		 */
    		boolean skipInstagram = false;
    		
        public ShareAdapter(ShareActivity activity, Context c) {
        	this.context = c;
        	this.activity = activity;
            // The list is built only once, here, so packages installed or removed later do not
            // show up until a new adapter is created.
            addDefaultTargets();
        }
        
        private void addDefaultTargets() {

        	// Each check adds its package only while fewer than eight are listed, so the order of
        	// these checks sets the priority. With ten of these packages installed, the first
        	// eight in this order are kept, the other two are dropped, and the sentinel brings the
        	// count to nine.
        	if (isInstalled(vkPackage) && shareTargets.size() < 8)
        		shareTargets.add(vkPackage);
        	
        	if (isInstalled(okPackage) && shareTargets.size() < 8)
        		shareTargets.add(okPackage);
        	
        	if (isInstalled(kakaoStoryPackage) && shareTargets.size() < 8)
        		shareTargets.add(kakaoStoryPackage);
        	
        	if (isInstalled(facebookPackage) && shareTargets.size() < 8)
        		shareTargets.add(facebookPackage);
        	
        	// When skipInstagram is true, the && short-circuits before isInstalled, so this
        	// package is never looked up.
        	if (!skipInstagram && isInstalled(instagramPackage) && shareTargets.size() < 8)
        		shareTargets.add(instagramPackage);
        	
        	if (isInstalled(twitterPackage) && shareTargets.size() < 8)
        		shareTargets.add(twitterPackage);
        	
        	if (isInstalled(whatsAppPackage) && shareTargets.size() < 8)
        		shareTargets.add(whatsAppPackage);
        	
        	if (isInstalled(kakaoTalkPackage) && shareTargets.size() < 8)
        		shareTargets.add(kakaoTalkPackage);
        	
        	if (isInstalled(linePackage) && shareTargets.size() < 8)
        		shareTargets.add(linePackage);
        	
        	if (isInstalled(gmailPackage) && shareTargets.size() < 8)
        		shareTargets.add(gmailPackage);
        	
        	if (isInstalled(viberPackage) && shareTargets.size() < 8)
        		shareTargets.add(viberPackage);
        	
        	if (isInstalled(wechatPackage) && shareTargets.size() < 8)
        		shareTargets.add(wechatPackage);
        	
        	if (isInstalled(kikPackage) && shareTargets.size() < 8)
        		shareTargets.add(kikPackage);
        	
        	if (isInstalled(messengerPackage) && shareTargets.size() < 8)
        		shareTargets.add(messengerPackage);
        	
        	if (isInstalled(gtalkPackage) && shareTargets.size() < 8)
        		shareTargets.add(gtalkPackage);
        	
        	// This is appended whatever the cap allowed, so getCount is between one and nine and
        	// the last position always gets the more-items image.
        	shareTargets.add("shareToOthers");
		}



		/**
		 * getPackageInfo throws NameNotFoundException for a package that is not installed, and
		 * that is the only case turned into false. The flag starts true, so a successful lookup
		 * needs no extra step.
		 */
		private boolean isInstalled(String packageName) {
        	boolean installed = true;
			try {
				context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				installed = false;
			}
			return installed;
		}





		/**
		 * The count includes the sentinel, so the view always shows at least the more-items image.
		 */
		public int getCount() {
            return shareTargets.size();
        }

        /**
         * No item objects are exposed; getView works from the position alone, through
         * shareTargets.
         */
        public Object getItem(int position) {
            return null;
        }


        public long getItemId(int position) {
            return 0;
        }


		/**
		 * Builds a new ImageView on every call and ignores convertView, so no view is reused.
		 * Entries are matched by string equality against the package constants. A match gets the
		 * app's own icon and a click listener for the matching ShareActivity method; anything else
		 * falls to the final branch.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
    			ImageView i = new ImageView(context);
    			// The side length is SAVE_COUNT/9 in integer division, so any remainder is
    			// dropped; for example, a value of 900 gives icons of 100 by 100 pixels.
    			i.setLayoutParams(new AbsListView.LayoutParams(AppConstants.SAVE_COUNT/9, AppConstants.SAVE_COUNT/9)); 
    		
    			if(shareTargets.get(position).equals(facebookPackage)) {
    				// If the app was removed after the list was built, getApplicationIcon throws
    				// NameNotFoundException. The trace is printed and the view stays without an
    				// image, but the click listener below is still set.
    				try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(facebookPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
    				i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToFacebook();
						}
					});
                } else if (shareTargets.get(position).equals(twitterPackage)) {
                	// The remaining branches repeat this pattern, each with its own package
                	// constant and share method. Only the order of this else-if chain differs from
                	// the order used when building the list.
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(twitterPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToTwitter();
						}
					});
                } else if (shareTargets.get(position).equals(instagramPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(instagramPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToInstagram();
						}
					});
                } else if (shareTargets.get(position).equals(whatsAppPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(whatsAppPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToWhatsapp();
						}
					});
                } else if (shareTargets.get(position).equals(linePackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(linePackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToLine();
						}
					});
                } else if (shareTargets.get(position).equals(vkPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(vkPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToVk();
						}
					});
                } else if (shareTargets.get(position).equals(kakaoTalkPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(kakaoTalkPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToKakaoTalk();
						}
					});
                } else if (shareTargets.get(position).equals(kakaoStoryPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(kakaoStoryPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToKakaoStory();
						}
					});
                } else if (shareTargets.get(position).equals(gtalkPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(gtalkPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToHangout();
						}
					});
                } else if (shareTargets.get(position).equals(viberPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(viberPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToViber();
						}
					});
                } else if (shareTargets.get(position).equals(wechatPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(wechatPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToWechat();
						}
					});
                } else if (shareTargets.get(position).equals(kikPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(kikPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToKik();
						}
					});
                } else if (shareTargets.get(position).equals(messengerPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(messengerPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToMessenger();
						}
					});
                } else if (shareTargets.get(position).equals(okPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(okPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToOdnoklassniki();
						}
					});
                } else if (shareTargets.get(position).equals(gmailPackage)) {
                	try {
						i.setImageDrawable(context.getPackageManager().getApplicationIcon(gmailPackage));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                	i.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							activity.shareToGmail();
						}
					});
                } else 
                {
                	
    				// Reached by the "shareToOthers" entry, which matches no package constant; it
    				// uses a bundled background instead of an app icon.
    				i.setBackgroundResource(R.drawable.more_items);
    				i.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							activity.shareToOthers();							
						}
					});
    				// These parameters replace the ones set at the top, so this cell is
    				// SAVE_COUNT/7 wide and high, larger than the app icons at SAVE_COUNT/9.
    				i.setLayoutParams(new AbsListView.LayoutParams(AppConstants.SAVE_COUNT/7, AppConstants.SAVE_COUNT/7)); 
                }
    			

                return i;
        }

    }
