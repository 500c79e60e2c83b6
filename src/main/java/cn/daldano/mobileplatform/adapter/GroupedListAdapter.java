/*
 * Feeds a grouped RecyclerView of users: each UserGroup becomes a header row followed by one row
 * per child user, and only the last group also gets a footer with a total. The group list drives
 * every count and bind, while the flat user list is used only for the footer number and for the
 * letter that INameableAdapter reports for a position. Child rows show the first letter of the
 * nickname on a coloured circle. The colour is picked from the group and child positions. Phone
 * and email icons are tinted by whether the user has that contact detail.
 */
package cn.daldano.mobileplatform.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.UserGroup;
import com.evlerex.mobile.common.model.User;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import java.util.List;

public class GroupedListAdapter extends GroupedRecyclerViewAdapter implements INameableAdapter {

    /**
     * Flat user list, kept apart from the groups; it is indexed by adapter position in
     * getCharacterForElement and only its size is used in the footer.
     */
    private List<User> mUsers;
    /**
     * Source of every header, child and count; a null list yields zero groups, but the other
     * methods index it without a null check.
     */
    private List<UserGroup> mGroups;

    public GroupedListAdapter(Context context, List<UserGroup> groups, List<User> users) {
        super(context);
        this.mGroups = groups;
        this.mUsers = users;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose children list is null counts as empty, so the base adapter never asks to
        // bind a child for it.
        List<User> children = mGroups.get(groupPosition).getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group shows a header row, even a group with no children.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Only the last group gets a footer, so the summary appears once at the very end; for 3
        // groups only position 2 matches, and with no groups no position does.
        return groupPosition == mGroups.size() - 1;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.adapter_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.cell_contact;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // The header text comes straight from the group's own getHeader value.
        holder.setText(R.id.contact_section_header_indicator, mGroups.get(groupPosition).getHeader());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        UserGroup group = mGroups.get(groupPosition);
        // The figure is the flat user count minus one per group, e.g. 30 users and 4 groups gives
        // 26; the group fetched above is not used.
        holder.setText(R.id.contact_footer_summary, "共 " + (mUsers.size() - mGroups.size()) + " 位同事");
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        List<User> children = mGroups.get(groupPosition).getChildren();
        int childCount = children.size();

        User child = mGroups.get(groupPosition).getChildren().get(childPosition);

        // The views are looked up on every bind, because BaseViewHolder is used without a custom
        // holder that caches them.
        RoundedLetterView firstNameTextView = (RoundedLetterView) holder.itemView.findViewById(R.id.contact_first_name);
        TextView fullNameTextView = (TextView) holder.itemView.findViewById(R.id.contact_full_name);
        ImageView phoneStatus = (ImageView) holder.itemView.findViewById(R.id.contact_phone_status);
        ImageView emailStatus = (ImageView) holder.itemView.findViewById(R.id.contact_email_status);


        // The avatar shows the nickname's first character, so every child needs a non-null,
        // non-empty nickname; substring(0, 1) throws on an empty one.
        firstNameTextView.setTitleText(child.getNickname().substring(0, 1));


        // The group position mod 5 picks one of five palettes and the child position mod 5 picks a
        // colour in it. For example group 7, child 13 gives remainders 2 and 3, so
        // deep_purple_500. With non-negative positions both remainders fall in 0..4, so a recycled
        // row always gets a new colour.
        int groupPositionRemainder = groupPosition % 5;
        if (groupPositionRemainder == 0) {
            int childPositionRemainder = childPosition % 5;
            if (childPositionRemainder == 0) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.indigo_500));
            } else if (childPositionRemainder == 1) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.pink_500));
            } else if (childPositionRemainder == 2) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.purple_500));
            } else if (childPositionRemainder == 3) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green_500));
            } else if (childPositionRemainder == 4) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.light_blue_500));
            }
        } else if (groupPositionRemainder == 1) {
            int childPositionRemainder = childPosition % 5;
            if (childPositionRemainder == 0) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red_500));
            } else if (childPositionRemainder == 1) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.deep_purple_500));
            } else if (childPositionRemainder == 2) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.light_green_500));
            } else if (childPositionRemainder == 3) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.blue_500));
            } else if (childPositionRemainder == 4) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.teal_500));
            }
        } else if (groupPositionRemainder == 2) {
            int childPositionRemainder = childPosition % 5;
            if (childPositionRemainder == 0) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.purple_a400));
            } else if (childPositionRemainder == 1) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green_a400));
            } else if (childPositionRemainder == 2) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.cyan_500));
            } else if (childPositionRemainder == 3) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.deep_purple_500));
            } else if (childPositionRemainder == 4) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.deep_orange_500));
            }
        } else if (groupPositionRemainder == 3) {
            int childPositionRemainder = childPosition % 5;
            if (childPositionRemainder == 0) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.teal_500));
            } else if (childPositionRemainder == 1) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.blue_500));
            } else if (childPositionRemainder == 2) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.brown_500));
            } else if (childPositionRemainder == 3) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red_a400));
            } else if (childPositionRemainder == 4) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.purple_500));
            }
        } else if (groupPositionRemainder == 4) {
            int childPositionRemainder = childPosition % 5;
            if (childPositionRemainder == 0) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.light_blue_500));
            } else if (childPositionRemainder == 1) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.blue_grey_500));
            } else if (childPositionRemainder == 2) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.pink_a400));
            } else if (childPositionRemainder == 3) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.purple_a400));
            } else if (childPositionRemainder == 4) {
                firstNameTextView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.lime_500));
            }
        }

        // The full nickname goes beside the letter avatar.
        fullNameTextView.setText(child.getNickname());

        // The icons come from the layout's ImageViews; they are re-tinted on each bind, so
        // recycled rows don't keep the last user's state.
        Drawable phoneStatusDrawable = phoneStatus.getDrawable();

        Drawable emailStatusDrawable = emailStatus.getDrawable();

        // A present phone number tints the icon grey_500 and a null or empty one tints it the
        // lighter grey_300.
        if (child.getMobilePhone() != null && !child.getMobilePhone().isEmpty()) {
            // mutate() gives this view its own drawable state first, so the tint does not spread
            // to other rows that share the same drawable resource.
            phoneStatusDrawable.mutate();
            phoneStatusDrawable.setTint(ContextCompat.getColor(holder.itemView.getContext(), R.color.grey_500));
        } else {
            phoneStatusDrawable.mutate();
            phoneStatusDrawable.setTint(ContextCompat.getColor(holder.itemView.getContext(), R.color.grey_300));
        }

        // The email icon follows the same rule: grey_500 when an address is present, grey_300 when
        // it is null or empty.
        if (child.getEmailAddress() != null && !child.getEmailAddress().isEmpty()) {
            emailStatusDrawable.mutate();
            emailStatusDrawable.setTint(ContextCompat.getColor(holder.itemView.getContext(), R.color.grey_500));
        } else {
            emailStatusDrawable.mutate();
            emailStatusDrawable.setTint(ContextCompat.getColor(holder.itemView.getContext(), R.color.grey_300));
        }

    }

    @Override
    public Character getCharacterForElement(int i) {
        // Supplies the scrollbar indicator letter for adapter position i from the first character
        // of that user's indicator; a digit such as '3' is shown as '#'. It needs an indicator
        // that is non-empty and an index within mUsers.
        Character c = mUsers.get(i).getIndicator().charAt(0);
        if (Character.isDigit(c)) {
            c = '#';
        }
        return c;
    }
}
