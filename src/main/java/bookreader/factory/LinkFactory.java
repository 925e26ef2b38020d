package bookreader.factory;

import android.content.Context;

import bookreader.interfaces.LinkVO;
import bookreader.views.link.InlineImageView;
import bookreader.views.link.InlineVideoPlayer;
import bookreader.views.link.LinkView;

import com.artifex.IResouceView;
import com.artifex.Model.PageAsset;

/**
 * Builds the view a page asset is shown with: an inline image or inline video player for an
 * inline asset of that type, else a link icon for any known link type; null for an unknown type.
 */
public class LinkFactory {

    public static IResouceView createAssetView(Context context, PageAsset asset) {
        String type = asset.getType();
        if (type == null) {
            return null;
        }
        IResouceView view = null;
        if (asset.isInline() && type.equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
            view = new InlineImageView(context);
        } else if (asset.isInline() && type.equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
            view = new InlineVideoPlayer(context);
        } else {
            for (LinkVO.LinkType linkType : LinkVO.LinkType.values()) {
                if (linkType != LinkVO.LinkType.NONE && type.equalsIgnoreCase(linkType.toString())) {
                    view = new LinkView(context);
                    break;
                }
            }
        }
        if (view != null) {
            view.setData(asset);
        }
        return view;
    }
}
