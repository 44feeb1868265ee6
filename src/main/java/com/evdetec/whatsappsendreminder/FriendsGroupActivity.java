/*
 * Shows the stored friend groups, and the launching_purpose extra picks what the screen can do. It
 * can delete groups, add one group built from an alarm's names, or let the user pick several
 * groups and hand their names back to the chat editor. The groups field and the adapter always
 * hold the same list, and refreshGroups swaps it after every change so positions stay in step. In
 * selecting mode the tapped ids collect in selectedIds. Done then turns them into one flat list of
 * names, split out of each group's joined sequence.
 */
package com.evdetec.whatsappsendreminder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.evdetec.whatsappsendreminder.adapter.GroupFriendsAdapter;
import com.evdetec.whatsappsendreminder.crud.FriendsCrud;
import com.evdetec.whatsappsendreminder.crud.NameCrud;
import com.evdetec.whatsappsendreminder.models.GroupNameModel;
import com.evdetec.whatsappsendreminder.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Friend groups. Launching purpose 18 lists them and deletes one on a long press, 19 first saves
 * the names of the alarm time_id as a new group, and 17 lets the user pick groups whose names go
 * back to ShowChatGroupDetailActivity.
 */
public class FriendsGroupActivity extends BaseActivity {

    /**
     * Names are joined with this string when a group is saved and split on it when groups are
     * picked, so both sides must use the same value.
     */
    private static final String NAMES_SEPARATOR = ", ";

    ListView listView;
    Button doneBtn;
    GroupFriendsAdapter adapter;
    ArrayList<GroupNameModel> groups;
    // Ids of the groups picked in purpose 17; the adapter shows a check mark for these
    ArrayList<Long> selectedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_group);

        listView = findViewById(R.id.friendsGroupList);
        doneBtn = findViewById(R.id.friendsGroupDone);

        groups = new FriendsCrud().readAllGroups();
        adapter = new GroupFriendsAdapter(this, groups, selectedIds);
        listView.setAdapter(adapter);

        // A missing extra falls back to VIEW_MORE_PURPOSE, which takes the else branch below: a
        // plain list with long-press delete and no Done button.
        int purpose = getIntent().getIntExtra("launching_purpose", Constants.VIEW_MORE_PURPOSE);
        if (purpose == Constants.SELECTING_PURPOSE) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap selects the group, a second tap deselects it
                    if (!selectedIds.remove(id)) {
                        // The id is boxed to a Long, so remove works by value and returns false
                        // when the id was not picked yet. These ids must equal the group ids that
                        // sendSelectedNames compares against.
                        selectedIds.add(id);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSelectedNames();
                }
            });
        } else {
            doneBtn.setVisibility(View.GONE);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes groups, the same list the adapter shows after
                    // refreshGroups. Returning true consumes the press so no click follows it.
                    askToDelete(groups.get(position));
                    return true;
                }
            });
            // The add dialog opens over the list, so the new group shows up in the list as soon as
            // OK is pressed.
            if (purpose == Constants.ADD_GROUP_PURPOSE) {
                askGroupTitle(getIntent().getLongExtra("time_id", -1));
            }
        }
    }

    /**
     * Re-reads every group from the database and gives the new list to the adapter, so the groups
     * field and the adapter stay on the same list.
     */
    private void refreshGroups() {
        groups = new FriendsCrud().readAllGroups();
        adapter.setGroupNameModels(groups);
        adapter.notifyDataSetChanged();
    }

    private void askToDelete(final GroupNameModel group) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.sure_you_want_to_delete);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new FriendsCrud().deleteGroup(group);
                refreshGroups();
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    private void askGroupTitle(final long timeId) {
        final EditText titleInput = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.group_title);
        builder.setView(titleInput);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = titleInput.getText().toString().trim();
                // The dialog closes on any button press, so an empty title only shows the message
                // and saves nothing.
                if (title.length() == 0) {
                    Toast.makeText(FriendsGroupActivity.this, R.string.enter_a_group_title, Toast.LENGTH_SHORT).show();
                } else {
                    // The names of the alarm are stored joined, e.g. "Ann, Bob"
                    StringBuilder sequence = new StringBuilder();
                    for (String name : new NameCrud().readAllNames(timeId)) {
                        if (sequence.length() > 0) {
                            sequence.append(NAMES_SEPARATOR);
                        }
                        sequence.append(name);
                    }
                    GroupNameModel group = new GroupNameModel();
                    group.setTitle(title);
                    group.setFriendsSequence(sequence.toString());
                    new FriendsCrud().saveFriendsGroup(group);
                    refreshGroups();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    private void sendSelectedNames() {
        if (selectedIds.isEmpty()) {
            Toast.makeText(this, R.string.select_a_group, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        // Names follow the order of the list, not the order of the taps, and a name that sits in
        // two picked groups appears twice. For example, picking "Ann, Bob" and "Bob, Cy" gives
        // Ann, Bob, Bob, Cy.
        for (GroupNameModel group : groups) {
            if (selectedIds.contains(group.getId())) {
                names.addAll(Arrays.asList(group.getFriendsSequence().split(NAMES_SEPARATOR)));
            }
        }
        // CLEAR_TOP brings back the open chat screen, which gets the names in onNewIntent
        Intent intent = new Intent(this, ShowChatGroupDetailActivity.class);
        intent.putStringArrayListExtra("names_array_list", names);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
