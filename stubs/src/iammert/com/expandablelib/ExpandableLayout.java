/*
 * Stand-in for expandablelib (not served): a vertical list of sections. Each parent row is
 * inflated from the layout named by the app:parentLayout attribute, each child row from
 * app:childLayout; tapping a parent shows or hides its children.
 */
package iammert.com.expandablelib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpandableLayout extends LinearLayout {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    public interface Renderer<P, C> {
        void renderParent(View view, P model, boolean isExpanded, int parentPosition);

        void renderChild(View view, C model, int parentPosition, int childPosition);
    }

    private final int parentLayout;
    private final int childLayout;
    private final List<Section> sections = new ArrayList<>();
    private Renderer renderer;
    private ExpandCollapseListener.ExpandListener expandListener;
    private ExpandCollapseListener.CollapseListener collapseListener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        parentLayout = attrs.getAttributeResourceValue(APP_NS, "parentLayout", 0);
        childLayout = attrs.getAttributeResourceValue(APP_NS, "childLayout", 0);
    }

    public <P, C> void setRenderer(Renderer<P, C> renderer) {
        this.renderer = renderer;
    }

    public <P> void setExpandListener(ExpandCollapseListener.ExpandListener<P> listener) {
        expandListener = listener;
    }

    public <P> void setCollapseListener(ExpandCollapseListener.CollapseListener<P> listener) {
        collapseListener = listener;
    }

    @SuppressWarnings("unchecked")
    public <P, C> void addSection(Section<P, C> section) {
        int parentPosition = sections.size();
        sections.add(section);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View parentView = inflater.inflate(parentLayout, this, false);
        addView(parentView);
        List<View> childViews = new ArrayList<>();
        for (int i = 0; i < section.children.size(); i++) {
            View childView = inflater.inflate(childLayout, this, false);
            renderer.renderChild(childView, section.children.get(i), parentPosition, i);
            childView.setVisibility(section.expanded ? VISIBLE : GONE);
            childViews.add(childView);
            addView(childView);
        }
        renderer.renderParent(parentView, section.parent, section.expanded, parentPosition);
        parentView.setOnClickListener(v -> {
            section.expanded = !section.expanded;
            for (View child : childViews) {
                child.setVisibility(section.expanded ? VISIBLE : GONE);
            }
            renderer.renderParent(parentView, section.parent, section.expanded, parentPosition);
            if (section.expanded && expandListener != null) {
                expandListener.onExpanded(parentPosition, section.parent, parentView);
            } else if (!section.expanded && collapseListener != null) {
                collapseListener.onCollapsed(parentPosition, section.parent, parentView);
            }
        });
    }
}
