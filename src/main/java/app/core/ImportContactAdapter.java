package app.core;

import androidx.annotation.NonNull;

import com.huawei.call.contactview.ContactActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the family contacts of another device (show types other than 0 and 3) to import them.
 * Only family contact nodes map to a Contact: the detail their own contact manager builds.
 */
public class ImportContactAdapter extends ContactListAdapter {
    public ImportContactAdapter(@NonNull ContactActivity activity) {
        super(activity);
    }

    @Override
    public final Contact getContact(@NonNull BaseContact baseContact) {
        if (!(baseContact instanceof FamilyContactManager.ContactNode)) {
            return null;
        }
        FamilyContactManager.ContactNode node = (FamilyContactManager.ContactNode) baseContact;
        FamilyCallCoordinator coordinator = activity.mFamilyContactManager;
        List<FamilyContactManager> managers = new ArrayList<>(coordinator.contactManagers.values());
        if (coordinator.currentContactManager != null) {
            managers.add(0, coordinator.currentContactManager);
        }
        for (FamilyContactManager manager : managers) {
            if (manager.contactNodes.get(node.contactId) == node) {
                return manager.toDetail(node);
            }
        }
        return null;
    }
}
