/*
 * Starts a share of text or an image to Line, Twitter or Facebook on the activity held by
 * Qh360SdkHelper, and reports the outcome through Qh360SdkHelper.callShareResult as a code and a
 * message. shareToSocial first shrinks the image to a temporary JPEG when an image share is asked
 * for. It then joins title, description and URL into one text and branches on the platform number.
 * isTwitterInstalled guards the Twitter branch.
 */
package com.renvanex.sgs.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.renvanex.sgs.Qh360SdkHelper;
import com.obvivex.comlib.CommUtils;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.IOException;

public class SocialUtils {
    /**
     * Package id used both for the install check and to aim the send intent at the Twitter app
     * alone.
     */
    private static final String twitterPackageName = "com.twitter.android";

    public static boolean isTwitterInstalled() {
        boolean installed = false;
        try {
            // getPackageInfo throws when the package is absent; any exception here, including one
            // from a null activity, leaves the result false.
            Qh360SdkHelper.sActivity.getPackageManager().getPackageInfo(twitterPackageName, 0);
            installed = true;
        } catch (Exception e) {
        }
        return installed;

    }

    public static void turnToQQGroup(String qqKey) {
    }


    /**
     * shareType 200 shares the image at imagePath and 100 shares text; platform 1, 2 and 3 select
     * Twitter, Line and Facebook, and any other platform number does nothing and reports nothing.
     * Codes passed on are 0 once the share screen is started, -2 when the app is missing, and -1
     * with the exception message when a step throws.
     */
    public static void shareToSocial(int shareType, String title, String desc,
                                     String url, String imagePath, int platform) {
        // Default text, reported unchanged only when the Line branch finds Line missing; every
        // other outcome replaces it.
        String message = "尚未安裝Line用戶端";
        //分享图片前先压缩图片
        if (!TextUtils.isEmpty(imagePath) && shareType == 200) {
            // Only image shares are compressed; if the compressed file exists, imagePath is
            // swapped for its canonical path so the branches below read the smaller copy, and on
            // an IOException the original path is kept.
            File compressTempImg = CommUtils.compressImage(imagePath, 1334, 750,
                    "sgs_share_temp.jpeg");
            if (compressTempImg.exists()) {
                try {
                    imagePath = compressTempImg.getCanonicalPath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null parts are skipped and the rest joined with no separator: title "Hi", desc null and
        // url "x" give "Hix". Only the Line text share reads this.
        String tips = "";
        if (title != null) {
            tips += title;
        }
        if (desc != null) {
            tips += desc;
        }
        if (url != null) {
            tips += url;
        }


        // The finally block of each branch reports this code, so the branch must set it before
        // that block runs.
        int code = -1;
        switch (platform) {

            case 2: // Line
                try {
                    boolean isLineInstall = CommUtils.checkApkExist(Qh360SdkHelper.sActivity,
                            "jp.naver.line.android");
                    if (isLineInstall) {
                        String lineUri = "";
                        if (shareType == 200) {
                            lineUri = "line://msg/image/" + imagePath;
                        } else if (shareType == 100) {
                            lineUri = "line://msg/text/" + tips;
                        }
                        Qh360SdkHelper.sActivity.startActivity
                                (new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(lineUri)));
                        code = 0;
                        message = "";
                    } else {
                        code = -2;
                        Qh360SdkHelper.showToastStr(message);
                        Qh360SdkHelper.callShareResult(-2, message, platform);
                    }
                } catch (Exception e) {
                    code = -1;
                    message = e.getMessage();
                } finally {
                    Qh360SdkHelper.callShareResult(code, message, platform);
                }
                break;

            case 1: // Twitter
                // Unlike the other branches, a missing app returns before the try, so the finally
                // below does not run in that case.
                boolean installed = isTwitterInstalled();
                if (!installed) {
                    message = "尚未安裝Twitter用戶端";
                    Qh360SdkHelper.showToastStr(message);
                    code = -2;
                    Qh360SdkHelper.callShareResult(code, message, platform);
                    return;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage(twitterPackageName);

                    if (shareType == 200) {
                        // The path is passed as a stream URI with the title as caption; the
                        // read-permission flag asks Android to let the receiving app read that
                        // URI.
                        intent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse(imagePath));
                        intent.putExtra(Intent.EXTRA_TEXT, title);
                        intent.setType("image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (shareType == 100) {
                        intent.setType("text/plain");
                        // Text shares send title and description on two lines; the URL is not part
                        // of this text.
                        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + desc);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    Qh360SdkHelper.sActivity.startActivity(intent);
                    code = 0;
                    message = "";
                } catch (Exception e) {
                    code = -1;
                    message = e.getMessage();
                } finally {
                    Qh360SdkHelper.callShareResult(code, message, platform);
                }
                break;

            case 3: // Facebook
                try {
                    // Text shares post only the URL as a link, and image shares post one photo;
                    // AUTOMATIC mode leaves the choice between the Facebook app and the web dialog
                    // to the Facebook SDK.
                    if (shareType == 100) {
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(url))
                                .build();
                        Qh360SdkHelper.shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    } else if (shareType == 200) {
                        // Decodes the file, compressed above when possible, into a bitmap for the
                        // photo.
                        Bitmap b = BitmapFactory.decodeFile(imagePath);
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(b)
                                .build();
                        SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                        Qh360SdkHelper.shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    }
                    code = 0;
                    message = "";
                } catch (Exception e) {
                    code = -1;
                    message = e.getMessage();
                } finally {
                    Qh360SdkHelper.callShareResult(code, message, platform);
                }
                break;
        }

    }

}
