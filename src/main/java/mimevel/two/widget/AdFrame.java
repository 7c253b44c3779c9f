package mimevel.two.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mimevel.R;
import com.mimevel.shared.res.Styleable;

public class AdFrame extends FrameLayout {
    private AdPlacement adPlacement;
    private AdSize preferredAdSize;

    public AdFrame(Context context) {
	this(context, null);
    }

    public AdFrame(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    public AdFrame(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);

	TypedArray a = context.obtainStyledAttributes(attrs, Styleable.AdFrame, defStyle, 0);
	int adPlacementId = a.getInt(R.styleable.AdFrame_adPlacement, -1);
	int preferredAdSizeId = a.getInt(R.styleable.AdFrame_preferredAdSize, -1);
	a.recycle();

	// Both values are used as ordinals of AdPlacement and AdSize, so attribute values must follow
	// the enum declaration order; -1 is the default when an attribute is absent, and leaves null.
	adPlacement = adPlacementId < 0 ? null : AdPlacement.values()[adPlacementId];
	preferredAdSize = preferredAdSizeId < 0 ? null : AdSize.values()[preferredAdSizeId];
    }

    public AdPlacement getAdPlacement() {
	return adPlacement;
    }

    public AdSize getPreferredAdSize() {
	return preferredAdSize;
    }
}
