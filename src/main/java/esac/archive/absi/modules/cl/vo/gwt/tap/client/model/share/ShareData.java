/*
 * Loads and caches the user's shared groups and shared resources from the TAP service, then has
 * TableData reload the table tree, and answers lookups over the cached data. Loading runs as an
 * asynchronous chain: groups, then shared items, then tables, with each step started from the
 * previous request's callback. An int bitmask in notificationCounter records which loads are in
 * progress, a new load of a kind already in progress is refused, and clearing bits notifies every
 * ShareDataListener. Users who are not logged in skip the groups and items requests and only
 * trigger the table load.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.share;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserStatus;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.UwsDataUtils;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share.ShareType;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share.SharedGroup;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share.SharedItem;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share.SharedItemBase;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share.SharedUser;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsURLBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareData implements TableData.TableDataListener {

    /**
     * These values are passed as the concat argument of the load methods: true chains the next
     * load step, and false ends after the current one.
     */
    public static final boolean DO_NOT_NOTIFY_LISTENERS = false;
    public static final boolean NOTIFY_LISTENERS = true;

    /**
     * These are bits combined in notificationCounter, one per kind of data. FLAG_USERS is never
     * set; it is only cleared as part of the mask 7 that is ended after the table load.
     */
    public static final int FLAG_USERS = 1;
    public static final int FLAG_GROUPS = 2;
    public static final int FLAG_ITEMS = 4;

    private List<SharedGroup> groupsList;
    private Map<String,SharedGroup> groupsIdsList;
    private List<SharedItemBase> sharedResources;
    private List<ShareDataListener> listeners;
    /**
     * A bitmask of the loads in progress, not a count; for example, 6 means groups and items are
     * both still loading.
     */
    private int notificationCounter;
    private TableData tableData;
    /**
     * Set only when this object starts a table load, so tableDataLoaded ignores table loads
     * started elsewhere.
     */
    private boolean notificationsFromTableDataEnabled;
    private String tapContext;

    /**
     * Registers itself with tableData at once, so tableData must not be null, and table-load
     * completions reach tableDataLoaded.
     */
    public ShareData(String tapContext, final TableData tableData) {
        this.listeners = new ArrayList<ShareDataListener>();
        this.groupsIdsList = new HashMap<String,SharedGroup>();
        this.notificationCounter = 0;
        this.tableData = tableData;
        this.notificationsFromTableDataEnabled = false;
        this.tapContext = tapContext;

        this.tableData.addTableListener(this);
    }

    public void addListener(ShareDataListener listener) {
        this.listeners.add(listener);
    }

    public List<SharedGroup> getGroups() {
        return groupsList;
    }

    public Map<String, SharedGroup> getGroupsIds() {
        return groupsIdsList;
    }

    public SharedGroup getGroup(String groupid) {
        return groupsIdsList.get(groupid);
    }

    /**
     * A linear scan that returns the first group whose title matches exactly, or null before
     * groups load or for a null title.
     */
    public SharedGroup findGroupByTitle(String title) {
        if (groupsList == null) {
            return null;
        }

        if (title == null) {
            return null;
        }

        for(SharedGroup sg: groupsList) {
            if (title.equals(sg.getTitle())) {
                return sg;
            }
        }

        return null;
    }

    public List<SharedUser> getUsersForGroup(String groupid) {
        SharedGroup sg = getGroup(groupid);
        if (sg == null) {
            return null;
        }
        return sg.getUsers();
    }

    public List<SharedItemBase> getSharedResources() {
        return this.sharedResources;
    }

    /**
     * Returns the first cached resource that matches both id and type, or null when the id is null
     * or resources have not loaded.
     */
    public SharedItemBase getSharedResourceDescription(final String resourceId, final int resourceType) {
        if (resourceId == null) {
            return null;
        }

        if(sharedResources == null) {
            return null;
        }

        for (SharedItemBase sib : this.sharedResources) {
            if (sib.getResourceId().equals(resourceId) && sib.getResourceType() == resourceType) {
                return sib;
            }
        }
        return null;
    }

    public SharedItemBase getSharedResourceByTitle(final String title, final int resourceType) {
        if (title == null) {
            return null;
        }

        if(sharedResources == null) {
            return null;
        }

        for (SharedItemBase sib : this.sharedResources) {
            if ( (sib.getResourceType() == resourceType) && title.equals(sib.getTitle())) {
                return sib;
            }
        }
        return null;
    }

    public boolean isSharedResourceByTitle(final String title, final int resourceType) {
        return getSharedResourceByTitle(title, resourceType) != null;
    }

    /**
     * Indexes the loaded groups by id; if two groups share an id, the later one in the list wins.
     */
    private void populateGroupIds() {
        if (groupsList == null) {
            return;
        }
        for (SharedGroup sg: groupsList) {
            groupsIdsList.put(sg.getGroupid(), sg);
        }
    }

    private void clearSharedResources() {
        if (this.sharedResources != null) {
            this.sharedResources.clear();
        }
    }

    /**
     * Empties the loaded list in place and the id index, so lookups see no groups while a reload
     * is in flight.
     */
    private void clearGroups() {
        if (this.groupsList != null) {
            this.groupsList.clear();
        }
        this.groupsIdsList.clear();
    }

    public String getGroupTitle(String groupid) {
        if (this.groupsIdsList == null) {
            return null;
        }

        SharedGroup group = this.groupsIdsList.get(groupid);
        return group == null ? null : group.getTitle();
    }

    /**
     * Maps the id of each group the resource is shared with to its cached group. A value is null
     * when that group id is not among the loaded groups, and the whole result is null when the
     * resource itself is unknown.
     */
    public Map<String, SharedGroup> getGroupsIdsForItem(final String resourceid, final int resourceType) {
        SharedItemBase sharedItem = getSharedResourceDescription(resourceid, resourceType);
        if (sharedItem == null) {
            return null;
        }

        Map<String, SharedGroup> groupsIdsForItem = new HashMap<String, SharedGroup>();
        List<SharedItem> siList = sharedItem.getSharedItems();
        if (siList != null) {
            for (SharedItem si: sharedItem.getSharedItems()) {
                if (si.getShareType() == ShareType.Group) {
                    String id = si.getShareToId();
                    groupsIdsForItem.put(id, getGroup(id));
                }
            }
        }

        return groupsIdsForItem;
    }

    public boolean isResourceCreated(final String resourceId, final int resourceType) {
        return getSharedResourceDescription(resourceId, resourceType) != null;
    }

    /**
     * When no user is logged in, only the table tree is loaded. When a user is logged in,
     * NOTIFY_LISTENERS is passed as concat, so groups, items and tables load in sequence. Returns
     * whatever the first step reports.
     */
    public boolean doLoadDataFromServer() {
        if (!UserStatus.isUserLogged()) {
            return loadTables();
        } else {
            return loadGroupsFromServer(NOTIFY_LISTENERS);
        }
    }

    /**
     * Returns false without sending a request when a groups load is already in progress. Otherwise
     * the result is whether the groups bit is still set after sending, which is false if sending
     * threw.
     */
    private boolean loadGroupsFromServer(final boolean concat) {

        if (checkLoadingData(FLAG_GROUPS)) {
            return false;
        }

        setLoadingData(FLAG_GROUPS);

        Log.debug("ShareData: loading groups. Concat: " + concat);

        // Cleared before the request, so a failed or non-OK response leaves no groups cached.
        this.clearGroups();

        String url = UwsURLBuilder.buildGetSharedGroups(this.tapContext);

        UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.GET, url);

        try {
            builder.sendRequest(null, new RequestCallback() {

                public void onResponseReceived(Request request, Response response) {
                    if (Response.SC_OK == response.getStatusCode()) {
                        String xml = response.getText();
                        groupsList = UwsDataUtils.getSharedGroups(xml);
                        populateGroupIds();
                        Log.debug("ShareData: groups list loaded");
                    }

                    // The chain continues even after a non-OK status, and with concat the groups
                    // bit is left set for a later step to clear.
                    if (concat) {
                        loadSharedResourcesFromServer(concat);
                    }
                    else {
                        endLoadingData(FLAG_GROUPS);
                    }
                }

                public void onError(Request request, Throwable exception) {
                    Log.error(exception.getMessage());
                    Log.error("Error fetching shared groups information from server");
                    endLoadingData(FLAG_GROUPS);
                }
            });
        } catch (RequestException e) {
            Log.error(e.getMessage());
            Log.error("Error fetching shared groups information from server");
            endLoadingData(FLAG_GROUPS);
        }

        return checkLoadingData(FLAG_GROUPS);
    }

    private void loadSharedResourcesFromServer(final boolean concat) {

        if (checkLoadingData(FLAG_ITEMS)) {
            return;
        }

        setLoadingData(FLAG_ITEMS);

        Log.debug("ShareData: loading items list. Concat: " + concat);

        this.clearSharedResources();

        String url = UwsURLBuilder.buildGetSharedItems(this.tapContext);

        UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.GET, url);

        try {
            builder.sendRequest(null, new RequestCallback() {

                public void onResponseReceived(Request request, Response response) {
                    if (Response.SC_OK == response.getStatusCode()) {
                        String xml = response.getText();
                        sharedResources = UwsDataUtils.getSharedResources(xml);
                        Log.debug("ShareData: items list loaded");
                    }

                    // With concat, the table load follows and its completion clears all bits;
                    // otherwise only the items bit is cleared here.
                    if (concat) {
                        if (tableData != null) {
                            Log.debug("ShareData: loading tables");
                            loadTables();
                        } else {
                            Log.debug("ShareData: end items loading (concat)");
                            endLoadingData(FLAG_ITEMS);
                        }
                    } else {
                        Log.debug("ShareData: end items loading (no concat)");
                        endLoadingData(FLAG_ITEMS);
                    }

                }

                public void onError(Request request, Throwable exception) {
                    Log.error(exception.getMessage());
                    Log.error("Error fetching shared resources information from server");
                    // With concat, the groups bit is still set from the earlier step, so both bits
                    // (2 | 4 = 6) are cleared together, which ends the chain.
                    endLoadingData(concat ? FLAG_GROUPS | FLAG_ITEMS : FLAG_ITEMS);
                }
            });
        } catch (RequestException e) {
            Log.error(e.getMessage());
            Log.error("Error fetching shared resources information from server");
            endLoadingData(concat ? FLAG_GROUPS | FLAG_ITEMS : FLAG_ITEMS);
        }

    }

    /**
     * Arms tableDataLoaded before starting the load, so the completion is counted for this object;
     * returns tableData's own result.
     */
    private boolean loadTables() {
        this.notificationsFromTableDataEnabled = true;
        return tableData.doLoadTableTreeFromServer();
    }

    /**
     * Each listener receives the bits just cleared and whether any other load bit is still set,
     * computed after clearing.
     */
    private void notifyListeners(int dataLoaded) {
        if (this.listeners != null) {
            for(ShareDataListener l: this.listeners) {
                l.sharedDataLoaded(dataLoaded, this.notificationCounter != 0);
            }
        }
    }

    /**
     * True when any bit of flag is set in the mask; for example, mask 6 with FLAG_GROUPS gives 6 &
     * 2 = 2.
     */
    private boolean checkLoadingData(int flag) {
        return (this.notificationCounter & flag)  > 0;
    }

    private boolean isLoadingAnything() {
        return (this.notificationCounter > 0);

    }
    private void setLoadingData(int flag) {
        updateStatus(flag, true);
    }
    private void endLoadingData(int flag) {
        updateStatus(flag, false);
    }

    /**
     * Setting a bit is silent. Clearing always notifies, even when the bit was not set, so every
     * ended step reaches the listeners.
     */
    private void updateStatus(int flag, boolean set) {
        if (set) {
            this.notificationCounter |= flag;
        } else {
            this.notificationCounter &= ~flag;
            notifyListeners(flag);
        }
    }


    /**
     * Receives the mask of loads that just finished and whether other loads remain.
     */
    public interface ShareDataListener {
        void sharedDataLoaded(int dataLoaded, boolean stillLoading);
    }

    @Override
    public void tableDataLoaded() {
        // Example: with mask 6, ending 7 gives 6 & ~7 = 0, so listeners get dataLoaded 7 and
        // stillLoading false. The flag is reset first, so only one table completion is handled per
        // armed load.
        if (this.notificationsFromTableDataEnabled) {
            this.notificationsFromTableDataEnabled = false;
            endLoadingData( FLAG_USERS | FLAG_GROUPS | FLAG_ITEMS);
        }
    }

}
