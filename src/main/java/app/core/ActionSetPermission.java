/*
 * A named permission whose action set holds exactly its own name, so equality, hashing and the
 * action string all come from that one name; implies returns false for anything that is not also
 * an ActionSetPermission.
 */
package app.core;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

/**
 * ActionSetPermission 操作设置权限
 */
public final class ActionSetPermission extends Permission {
    private final Set<String> actions;

    public ActionSetPermission(String name) {
        super(name);
        this.actions = new HashSet<>();
        // The set gets just this one entry and is not changed afterwards, e.g. new
        // ActionSetPermission("scan") has actions [scan].
        this.actions.add(name);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ActionSetPermission)) {
            return false;
        }
        ActionSetPermission actionSetPermission = (ActionSetPermission) obj;
        if (this.actions.equals(actionSetPermission.actions)) {
            return true;
        }
        return false;
    }

    @Override
    public final String getActions() {
        return this.actions.toString();
    }

    @Override
    public final int hashCode() {
        return this.actions.hashCode();
    }

    @Override
    public final boolean implies(Permission permission) {
        if (!(permission instanceof ActionSetPermission)) {
            return false;
        }
        ActionSetPermission actionSetPermission = (ActionSetPermission) permission;
        if (getName().equals(actionSetPermission.getName())) {
            return true;
        }
        // Because each set holds only its own name, this subset test succeeds in the same cases as
        // the name check above.
        if (this.actions.containsAll(actionSetPermission.actions)) {
            return true;
        }
        return false;
    }
}
