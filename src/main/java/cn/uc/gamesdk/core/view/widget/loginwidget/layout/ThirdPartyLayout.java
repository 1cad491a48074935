/*
 * Builds one horizontal row inside this LinearLayout: a caption text followed by a clickable icon
 * for each configured platform. The constructor saves the context and config before calling
 * buildLayout, which reads both. An icon whose path has no drawable, or whose drawable fails to
 * load, is left out of the row.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.config.ThirdPartyConfig;
import cn.uc.gamesdk.core.view.widget.util.ViewUtils;
import cn.uc.gamesdk.lib.util.DisplayUtils;

public class ThirdPartyLayout extends LinearLayout {
    private TextView captionView;
    private Context context;
    private ThirdPartyConfig config = null;

    public ThirdPartyLayout(Context context, ThirdPartyConfig thirdPartyConfig) {
        super(context);
        this.context = context;
        this.config = thirdPartyConfig;
        buildLayout();
    }

    public void buildLayout() {
        // The inner LinearLayout keeps the default horizontal orientation, so the caption and
        // icons line up left to right.
        LinearLayout layout = new LinearLayout(this.context);
        // The width and height come from the config; the third argument is a layout weight of 16
        // that the outer layout uses when sharing spare space.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.config.width,
                this.config.height, 16);

        this.captionView = new TextView(this.context);
        // The caption fills the row height, and CENTER_VERTICAL below centers its text within that
        // height.
        LinearLayout.LayoutParams captionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        this.captionView.setText(this.config.captionConfig.text);
        this.captionView.setTextColor(Color.parseColor(this.config.captionConfig.textColor));
        this.captionView.setTextSize(DisplayUtils.scaleTextSize(this.config.captionConfig.textSize, DisplayUtils.getDensity()));
        this.captionView.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(this.captionView, captionLayoutParams);
        // A single LayoutParams instance is shared by every icon, so all icons get the same size
        // and right margin, and changing it later would affect them all.
        LayoutParams iconLayoutParams = new LayoutParams(this.config.iconWidth, this.config.iconHeight);
        iconLayoutParams.rightMargin = this.config.iconMargin;
        for (ThirdPartyConfig.IconSetting icon : this.config.platformIcon) {
            ImageView iconView = new ImageView(this.context);
            // A platform is skipped when hasDrawable fails or loading returns null, so it leaves
            // no gap and no click target; with no platform icons, the row holds only the caption.
            if (ViewUtils.hasDrawable(icon.getIconPath())) {
                Drawable platIcon = ViewUtils.loadDrawable(this.context, icon.getIconPath());
                if (platIcon != null) {
                    iconView.setImageDrawable(platIcon);
                    iconView.setOnClickListener(icon.getClickListener());
                    layout.addView(iconView, iconLayoutParams);
                }
            }
        }
        addView(layout, layoutParams);
    }

}
