/*
 * Lists the presenter's down users in a RecyclerView, reading both the count and each row from the
 * presenter at bind time instead of holding a list. A null entry becomes a loading row with a
 * spinner; any other entry becomes a user row with avatar, name and seat, chat and kick controls.
 * Which controls show depends on whether the current user is a teacher or an assistant. Clicks are
 * forwarded to the IUserContract listener, which also supplies the Glide context.
 */
package com.baijiayun.groupclassui.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.CommonUtils;

public class UnActiveUserRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The loading type marks a null slot in the presenter's list, not a separate item.
     */
    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private OnlineUserPresenter presenter;
    private IUserContract listener;

    public UnActiveUserRecyclerViewAdapter(OnlineUserPresenter presenter, IUserContract listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return presenter.getDownUserCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: if getDownUser(5) returns null, position 5 renders as the spinner row.
        return presenter.getDownUser(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_USER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holder types come from getItemViewType, so a UserViewHolder here means getDownUser
        // returned a non-null user.
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            LPUserModel user = (LPUserModel) presenter.getDownUser(position);
            userViewHolder.userNameTv.setText(CommonUtils.getEncodePhoneNumber(user.getName()));
            userViewHolder.noChatIv.setSelected(user.isForbidChat);
            // Selected state mirrors whether the user is currently on a video seat.
            userViewHolder.upOrDownVideoContainerIv.setSelected(presenter.isOnVideoSeat(user));

            // Rows are recycled, so an empty avatar cancels any pending Glide load and blanks the
            // image; otherwise a previous user's avatar could remain.
            if (!TextUtils.isEmpty(user.getAvatar())) {
                Glide.with(listener.getContext())
                        .asDrawable()
                        .load(AliCloudImageUtil.getCropRoundedAvatarUrl(user.getAvatar(), 100, 100, 50))
                        .into(userViewHolder.userAvatarIv);
            } else {
                Glide.with(listener.getContext()).clear(userViewHolder.userAvatarIv);
                userViewHolder.userAvatarIv.setImageDrawable(null);
            }

            final int gone = View.GONE;
            final int visible = View.VISIBLE;

            // All controls start hidden, so a viewer who is neither teacher nor assistant sees
            // none.
            int speakerStatusVisibility = gone;
            int noChatStatusVisibility = gone;
            int removeStatusVisibility = gone;

            //teacher can operate all non-teacher users
            if (presenter.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
                // Example: a teacher viewing a student sees all three controls; viewing another
                // teacher sees none.
                speakerStatusVisibility = user.getType() != LPConstants.LPUserType.Teacher ? visible : gone;
                noChatStatusVisibility = speakerStatusVisibility;
                removeStatusVisibility = noChatStatusVisibility;
            }

            //助教只能操作非老师用户，且不能禁言或踢出自己
            if (presenter.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                speakerStatusVisibility = user.getType() != LPConstants.LPUserType.Teacher ? visible : gone;
                // Example: an assistant viewing their own row keeps the seat control but loses
                // chat and kick, as the user ids match.
                noChatStatusVisibility = user.getType() != LPConstants.LPUserType.Teacher && !user.getUserId().equals(presenter.getCurrentUser().getUserId()) ? visible : gone;
                removeStatusVisibility = noChatStatusVisibility;
            }
            userViewHolder.upOrDownVideoContainerIv.setVisibility(speakerStatusVisibility);
            userViewHolder.kickOutIv.setVisibility(removeStatusVisibility);
            userViewHolder.noChatIv.setVisibility(noChatStatusVisibility);

            // Passes the opposite of the current seat state, so one button both seats and unseats.
            userViewHolder.upOrDownVideoContainerIv.setOnClickListener(v -> listener.upOrDownSeatContainer(user, !presenter.isOnVideoSeat(user)));

            // The forbid flag is read when clicked on the user bound here, choosing unforbid or
            // forbid.
            userViewHolder.noChatIv.setOnClickListener(v -> {
                if (user.isForbidChat) {
                    listener.unForbidChat(user);
                } else {
                    listener.forbidChat(user);
                }
            });

            // The kick uses the id field and the name from getUserInfo, not the encoded name shown
            // in the row.
            userViewHolder.kickOutIv.setOnClickListener(v -> listener.kickUserOut(user.userId, user.getUserInfo().getName()));

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps each view type to its layout; the loading layout must contain the progress bar id
        // read below.
        if (viewType == VIEW_TYPE_USER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjysc_item_online_user, parent, false);
            return new UserViewHolder(view);
        }

        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gc_online_user_loadmore, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;

    }

    /**
     * Holds the spinner shown for a null slot; binding only sets it indeterminate.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.item_gc_online_user_progress);
        }
    }

    /**
     * Caches the row's avatar, name and three control views, which onBindViewHolder rebinds on
     * each reuse.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {

        ImageView userAvatarIv;
        TextView userNameTv;
        ImageView upOrDownVideoContainerIv;
        ImageView noChatIv;
        ImageView kickOutIv;


        UserViewHolder(View itemView) {
            super(itemView);
            userAvatarIv = itemView.findViewById(R.id.user_avatar_iv);
            userNameTv = itemView.findViewById(R.id.tv_user_name);
            upOrDownVideoContainerIv = itemView.findViewById(R.id.iv_user_speak_status);
            noChatIv = itemView.findViewById(R.id.iv_user_chat);
            kickOutIv = itemView.findViewById(R.id.iv_user_kickout);
        }
    }
}
