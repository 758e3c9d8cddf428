/*
 * Computes a barrier's position in a graph of dependency nodes. For a Barrier widget,
 * applyConstraints sets the start node's type from the barrier type and links start with one edge
 * node of each counted child, plus the barrier's own run start and end. resolve then reduces the
 * child edge values to a minimum or maximum and adds the margin. applyDimension copies the
 * resolved value into the widget's x or y. All of this state lives in the inherited start node.
 */
package unnamed;

public class BarrierAnchor extends WidgetRun {
    public BarrierAnchor(Widget widget) {
        super(widget);
    }

    @Override
    public void invalidate() {
        // Only the resolved flag is cleared; the links and the value are left as they are, so the
        // node can be recomputed without rebuilding the links.
        start.resolved = false;
    }

    @Override
    public void reset() {
        group = null;
        start.clear();
    }

    /**
     * Links in both directions: node goes into start.dependencies and start goes into
     * node.targets, so either side can reach the other.
     */
    private void linkDependency(DependencyNode node) {
        start.dependencies.add(node);
        node.targets.add(start);
    }

    @Override
    public boolean isResolved() {
        return false;
    }

    @Override
    public void applyConstraints() {
        if (!(widget instanceof Barrier)) {
            return;
        }
        start.delegated = true;
        Barrier barrier = (Barrier) widget;
        int orientation = barrier.getBarrierType();
        boolean allowsGoneWidget = barrier.allowsGoneWidget();
        // The barrier type picks the edge. 0 uses each child's horizontal start (LEFT), 1 its
        // horizontal end (RIGHT), 2 its vertical start (TOP) and 3 its vertical end (BOTTOM). Any
        // other value leaves start unlinked.
        switch (orientation) {
            case 0:
                start.type = DependencyNode.Type.LEFT;
                for (int i = 0; i < barrier.widgetsCount; i++) {
                    Widget child = barrier.widgets[i];
                    // Children with visibility 8 are skipped unless the barrier allows them, so
                    // they add no target and cannot move the resolved value.
                    if (allowsGoneWidget || child.getVisibility() != 8) {
                        DependencyNode childNode = child.horizontalRun.start;
                        childNode.dependencies.add(start);
                        start.targets.add(childNode);
                    }
                }
                // The barrier's own start and end become dependencies of start, not targets, so
                // resolve's loop never reads them.
                linkDependency(widget.horizontalRun.start);
                linkDependency(widget.horizontalRun.end);
                break;
            case 1:
                start.type = DependencyNode.Type.RIGHT;
                for (int i = 0; i < barrier.widgetsCount; i++) {
                    Widget child = barrier.widgets[i];
                    if (allowsGoneWidget || child.getVisibility() != 8) {
                        DependencyNode childNode = child.horizontalRun.end;
                        childNode.dependencies.add(start);
                        start.targets.add(childNode);
                    }
                }
                linkDependency(widget.horizontalRun.start);
                linkDependency(widget.horizontalRun.end);
                break;
            case 2:
                start.type = DependencyNode.Type.TOP;
                for (int i = 0; i < barrier.widgetsCount; i++) {
                    Widget child = barrier.widgets[i];
                    if (allowsGoneWidget || child.getVisibility() != 8) {
                        DependencyNode childNode = child.verticalRun.start;
                        childNode.dependencies.add(start);
                        start.targets.add(childNode);
                    }
                }
                linkDependency(widget.verticalRun.start);
                linkDependency(widget.verticalRun.end);
                break;
            case 3:
                start.type = DependencyNode.Type.BOTTOM;
                for (int i = 0; i < barrier.widgetsCount; i++) {
                    Widget child = barrier.widgets[i];
                    if (allowsGoneWidget || child.getVisibility() != 8) {
                        DependencyNode childNode = child.verticalRun.end;
                        childNode.dependencies.add(start);
                        start.targets.add(childNode);
                    }
                }
                linkDependency(widget.verticalRun.start);
                linkDependency(widget.verticalRun.end);
                break;
        }
    }

    @Override
    public void applyDimension() {
        Widget parent = this.widget;
        if (parent instanceof Barrier) {
            int orientation = ((Barrier) parent).getBarrierType();
            // Types 0 and 1 link horizontal runs and so move x; every other type moves y.
            if (orientation == 0 || orientation == 1) {
                this.widget.setX(start.value);
            } else {
                this.widget.setY(start.value);
            }
        }
    }

    @Override
    public void resolve(Dependency node) {
        Barrier parent = (Barrier) widget;
        int orientation = parent.getBarrierType();
        // min starts at -1 as an unset marker and max starts at 0. Example: targets 10, 40 and 25
        // give min 10 and max 40, so a type 0 or 2 barrier resolves to 10 + margin and any other
        // type to 40 + margin. With no targets the result is margin - 1 or margin.
        int min = -1;
        int max = 0;
        for (DependencyNode anchor : start.targets) {
            int value = anchor.value;
            if (min == -1 || value < min) {
                min = value;
            }
            if (max < value) {
                max = value;
            }
        }
        switch (orientation) {
            case 0:
            case 2:
                start.resolveValue(min + parent.getMargin());
                break;
            default:
                start.resolveValue(max + parent.getMargin());
                break;
        }
    }

    public BarrierAnchor(Widget widget, int i) {
        super(widget);
    }
}
