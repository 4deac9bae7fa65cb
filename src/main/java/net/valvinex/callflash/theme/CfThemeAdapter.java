/*
 * Displays theme cards in a RecyclerView, with each NormalHolder bound in one of two ways
 * depending on CallLibs.isWalletEnable(). In the plain mode the card shows a lock, finished or
 * chosen button, and a tap either opens the theme or asks for an ad. In wallet mode it shows a
 * free label, a coin price, a lease countdown or a check mark, and a tap may pay coins first. The
 * chosen theme id lives in CallLibsPreferencesUtil, and only the card matching it plays its
 * preview. Partial rebinds use integer payloads that reach NormalHolder.bind(item, payloads), and
 * the host hears about taps through ViewThemeListener.
 */
package net.valvinex.callflash.theme;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.valvinex.callflash.CfEngine;
import net.valvinex.callflash.R;
import net.valvinex.callflash.helper.CfConsts;
import net.valvinex.callflash.wallet.CfWalletOpenThemeCallback;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.CallLibsWalletRef;
import net.valvinex.calllibs.ads.CallLibsWalletCoinHandler;
import net.valvinex.calllibs.data.CallLibsLocalThemeItem;
import net.valvinex.calllibs.data.CallLibsThemesItem;
import net.valvinex.calllibs.helper.CallLibsDeviceScreen;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.CallLibsUtils;
import net.valvinex.calllibs.theme.CallLibsThemeType;
import net.valvinex.calllibs.view.CallLibsRequestNecessaryPermissionView;
import net.valvinex.calllibs.view.CallLibsThemeView;

public class CfThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CfConsts {
    /**
     * Adapter-owned list that setData refills in place; bindCommon reads items from it by
     * position.
     */
    private List<CallLibsThemesItem> themes = new ArrayList<>();
    /**
     * Set through setViewThemeListener; both item click handlers return without doing anything
     * while it is null.
     */
    ViewThemeListener viewThemeListener;

    /**
     * Adapter position of the card last tapped in non-wallet mode, read through getSelectedIndex;
     * -1 means no such tap yet, and wallet-mode taps leave it unchanged.
     */
    private int selectedIndex = -1;
    private Context context;

    public CfThemeAdapter(Context context) {
        this.context = context;
    }

    public void updateProgress(int position, int progress) {
        try {
            notifyItemChanged(position, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    public CfThemeAdapter setViewThemeListener(ViewThemeListener viewThemeListener) {
        this.viewThemeListener = viewThemeListener;
        return this;
    }

    /**
     * Items are copied into the existing list rather than keeping the caller's list, so later
     * changes to that list do not reach the adapter; a null argument makes addAll throw. Every row
     * is then fully rebound.
     */
    public void setData(List<CallLibsThemesItem> themesItems) {
        if (themes != null) {
            themes.clear();
        } else {
            themes = new ArrayList<>();
        }
        this.themes.addAll(themesItems);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only one view type exists, so every row uses the same layout and a NormalHolder.
        return new NormalHolder(LayoutInflater.from(context).inflate(R.layout.cf_item_theme, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // The wallet flag is read on each full bind, so a change to it shows the next time rows
        // are rebound.
        NormalHolder normalHolder = (NormalHolder) viewHolder;
        if (CallLibs.isWalletEnable()) {
            normalHolder.bindWallet(i);
        } else {
            normalHolder.bind(i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload the row is fully rebound; otherwise only the payload codes are applied
        // and the button or labels set by the last full bind stay as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.bind(themes.get(position), payloads);
        }
    }


    /**
     * Only the card whose id equals the stored chosen theme plays; every other bound card is
     * cleared, so at most that one preview runs.
     */
    private void playView(CallLibsThemeView themeView, CallLibsThemesItem themesItem) {
        if (CallLibsPreferencesUtil.get().getChooseTheme().equals(themesItem.getId())) {
            themeView.play();
        } else {
            themeView.clearAll();
        }
    }

    public List<CallLibsThemesItem> getThemes() {
        return themes;
    }


    /**
     * Payload 2 makes every bound card play or stop its preview against the stored chosen theme
     * and, when the wallet is off, redraw its download button. Exceptions from the notification
     * are printed and dropped.
     */
    public final void reloadItem2() {
        try {
            notifyItemRangeChanged(0, getItemCount() + 1, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payload 4 only plays or stops previews, leaving buttons and wallet labels untouched.
     */
    public final void reloadItem4() {
        try {
            notifyItemRangeChanged(0, getItemCount(), 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * themeBean is replaced on each full bind and read by the click listeners when tapped, so a
     * recycled holder always acts on the theme it currently shows.
     */
    class NormalHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CallLibsThemesItem themeBean;
        TextView tvName;

        TextView btDownload;

        ImageView ivHot;

        CallLibsThemeView themeView;

        TextView tvPoint;

        TextView tvTimeLease;

        ImageView ivCoins;

        ImageView ivChecked;

        View layoutCoins;


        NormalHolder(View view) {
            super(view);
            ivHot = view.findViewById(R.id.iv_hot);
            themeView = view.findViewById(R.id.theme_view);
            btDownload = view.findViewById(R.id.bt_download);
            btDownload.setOnClickListener(this);
            tvName = view.findViewById(R.id.tv_name);
            tvPoint = view.findViewById(R.id.tv_point);
            tvTimeLease = view.findViewById(R.id.tv_time_lease);
            ivCoins = view.findViewById(R.id.iv_coins);
            ivChecked = view.findViewById(R.id.iv_checked);
            layoutCoins = view.findViewById(R.id.layout_coins);


            tvName.setSelected(true);
            ViewGroup.LayoutParams layoutParams = themeView.getLayoutParams();

            int widthScreen = CallLibsDeviceScreen.getScreenWidth(view.getContext());
            // The preview size follows the screen width: on a 1000 px wide screen it is
            // (int)(0.4722222 × 1000) = 472 px wide and (int)(1.7764705 × 472) = 838 px tall. The
            // params object is changed in place before the first layout pass.
            layoutParams.width = (int) (0.4722222F * widthScreen);
            layoutParams.height = (int) (1.7764705F * layoutParams.width);
        }


        /**
         * Each run of ASCII letters, matched case-insensitively, becomes one capital followed by
         * lower case, and every other character is copied through by appendReplacement and
         * appendTail; for example "NEON call-flash" becomes "Neon Call-Flash".
         */
        private String capitalize(String str) {
            StringBuffer sb = new StringBuffer();
            Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(str);
            while (m.find()) {
                try {
                    if (m.groupCount() <= 0) continue;
                    m.appendReplacement(sb, m.group(1).toUpperCase() + m.group(2).toLowerCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return m.appendTail(sb).toString();
        }

        /**
         * On a non-wallet full bind, a tap records selectedIndex and then either opens the theme
         * when its video is available or asks the host for an ad.
         */
        void bind(int position) {
            bindCommon(position);
            updateDownloadButton(btDownload);
            itemView.setOnClickListener(v -> {
                selectedIndex = getAdapterPosition();
                if (viewThemeListener == null) {
                    return;
                }
                if (isDownloaded()) {
                    viewThemeListener.onViewTheme(themeBean);
                } else {
                    viewThemeListener.onViewAdRequire(themeBean);
                }
            });
        }

        private void bindCommon(int position) {
            themeBean = themes.get(position);
            // Any type other than NORMAL shows the hot badge.
            ivHot.setVisibility(themeBean.getType() == CallLibsThemeType.NORMAL.intValue() ? View.GONE : View.VISIBLE);
            themeView.setSimulateIndex(position);
            themeView.setThemeBean(themeBean);
            tvName.setText(capitalize(themeBean.getName()));
        }

        private void doDownloadButtonClick() {
            // The rebinds are only requested here and run on a later layout pass, after this
            // method has stored any new choice, so every card then plays or stops against the
            // updated theme.
            reloadItem2();
            if (!isDownloaded()) {
                // require ads
                viewThemeListener.onViewAdRequire(themeBean);
                return;
            }
            String themeId = themeBean.getId();
            // Tapping the button of the theme that is already chosen changes nothing.
            if (themeId.equals(CallLibsPreferencesUtil.get().getChooseTheme())) {
                return;
            }

            CallLibsPreferencesUtil.get().setChooseTheme(themeId);
            // The call screen is switched on only when the required permissions are already
            // granted; otherwise the choice is stored and that setting is left as it was.
            boolean enable = CallLibsRequestNecessaryPermissionView.isNeedPermissionGranted(context);
            if (enable)
                CallLibsPreferencesUtil.get().enableCallScreen(true);
        }


        void bind(CallLibsThemesItem themesItem, List<Object> payloads) {
            // Every payload must be an Integer, because the raw cast makes the loop unbox each one
            // and any other object throws ClassCastException. Payloads merged into one bind are
            // applied in order, and codes other than 1, 2 and 4 are ignored.
            for (int payload : (List<Integer>) (List) payloads) {
                switch (payload) {
                    case 2:
                        playView(themeView, themesItem);
                        if (!CallLibs.isWalletEnable()) {
                            updateDownloadButton(btDownload);
                        }
                        break;
                    case 4:
                        playView(themeView, themesItem);
                        break;
                    case 1:
                        // Payload 1 hands the theme to the preview again and calls setContact on
                        // it, without touching the button or the labels.
                        themeView.setThemeBean(themesItem);
                        themeView.setContact();
                        break;
                    default:
                        break;
                }
            }
        }

        private boolean isDownloaded() {
            if (themeBean == null) return false;
            // Local themes count as downloaded with no file check; remote ones count once a file
            // exists at their video path.
            return themeBean instanceof CallLibsLocalThemeItem || new File(themeBean.getVideoPath()).exists();
        }

        boolean isThemeSelected() {
            if (themeBean == null) return false;
            return CallLibsPreferencesUtil.get().getChooseTheme().equals(themeBean.getId());
        }

        private void updateDownloadButton(TextView button) {
            boolean isFinished = isDownloaded();
            // The button has three states: not downloaded shows the lock, downloaded shows the
            // finished icon, and downloaded and chosen shows the chosen icon.
            int id = isFinished ? isThemeSelected() ? R.drawable.cf_theme_ic_chosen : R.drawable.cf_theme_ic_download_finished : R.drawable.cf_theme_lock;
            button.setBackgroundResource(id);
            // Only the lock state gets horizontal padding, taken from the cf_dp12 dimension; the
            // other two states use none.
            int padding = isFinished ? 0 : CallLibsUtils.dimenToPixel(context, R.dimen.cf_dp12);
            btDownload.setPadding(padding, 0, padding, 0);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.bt_download) {
                doDownloadButtonClick();
            }
        }

        /**
         * Formats the stored lease end to whole seconds and parses it back, then shows the total
         * hours and the minutes within the hour, each padded to two digits. With 26 h 5 min left
         * it returns "26:05". If the parse fails, it returns the empty string.
         */
        private String getLeaseTimeString(String id) {
            String tDueTime = "";
            Date today = new Date();

            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            String inputString2 = format.format(CallLibsPreferencesUtil.get().getTimeLeaseTheme(id));

            try {
                Date date2 = format.parse(inputString2);

                if (date2 == null) return tDueTime;


                long diff = date2.getTime() - today.getTime();

                // Minutes are taken modulo 60 because whole hours are shown separately.
                long minutes = (diff / (60 * 1000)) % 60;
                long hours = TimeUnit.MILLISECONDS.toHours(diff);


                String min = minutes >= 10 ? "%d" : "0%d";

                String hour = hours < 10 ? "0%d" : "%d";
                tDueTime = String.format(hour, hours) + ":" + String.format(min, minutes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tDueTime;
        }


        /**
         * In wallet mode the labels follow cases checked in this order. The chosen theme shows
         * only the check mark, and a local theme shows the free text. A leased theme shows its
         * remaining time in bold. Any other theme shows its coin price, taken from the coin
         * handler for NEWS or NORMAL, together with the lease period.
         */
        void bindWallet(int position) {
            bindCommon(position);
            layoutCoins.setVisibility(View.VISIBLE);
            CfEngine cfEngine = CfEngine.get();
            CallLibsWalletCoinHandler coinHandler = cfEngine.getWalletCoinHandler();
            if (isThemeSelected()) {
                ivChecked.setVisibility(View.VISIBLE);
                ivCoins.setVisibility(View.GONE);
                tvPoint.setVisibility(View.GONE);
                tvTimeLease.setVisibility(View.GONE);
            } else {
                if (themeBean instanceof CallLibsLocalThemeItem) {
                    tvPoint.setVisibility(View.VISIBLE);
                    tvPoint.setText(R.string.cf_theme_free);
                    tvTimeLease.setVisibility(View.GONE);
                    ivCoins.setVisibility(View.GONE);
                    ivChecked.setVisibility(View.GONE);
                    // free theme
                } else if (themeBean.getType() == CallLibsThemeType.NEWS.intValue()) {
                    if (CallLibsPreferencesUtil.get().isLeaseTheme(themeBean.getId())) {
                        tvTimeLease.setVisibility(View.VISIBLE);
                        tvPoint.setVisibility(View.GONE);
                        ivCoins.setVisibility(View.GONE);
                        ivChecked.setVisibility(View.GONE);
                        tvTimeLease.setText(getLeaseTimeString(themeBean.getId()));
                        tvTimeLease.setTextColor(context.getResources().getColor(R.color.cf_theme_item_coins));
                        tvTimeLease.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        tvPoint.setVisibility(View.VISIBLE);
                        int coinByType = coinHandler.getCoinByThemeType(CallLibsThemeType.NEWS);
                        tvPoint.setText(String.valueOf(coinByType));
                        ivCoins.setVisibility(View.VISIBLE);
                        ivChecked.setVisibility(View.GONE);
                        tvTimeLease.setVisibility(View.VISIBLE);
                        // A getDayLease of 1 or less shows "/day", while 3 shows "/3 days"; the
                        // "/day" format ignores the extra argument.
                        tvTimeLease.setText(String.format(CfEngine.get().getDayLease() <= 1 ? "/day" : "/%d days",
                                CfEngine.get().getDayLease()));
                        tvTimeLease.setTextColor(context.getResources().getColor(R.color.cf_wallet_time_lease_text));
                        tvTimeLease.setTypeface(Typeface.DEFAULT);
                    }

                } else {
                    if (CallLibsPreferencesUtil.get().isLeaseTheme(themeBean.getId())) {
                        tvPoint.setVisibility(View.GONE);
                        ivCoins.setVisibility(View.GONE);
                        tvTimeLease.setVisibility(View.VISIBLE);
                        ivChecked.setVisibility(View.GONE);
                        tvTimeLease.setText(getLeaseTimeString(themeBean.getId()));
                        tvTimeLease.setTextColor(context.getResources().getColor(R.color.cf_theme_item_coins));
                        tvTimeLease.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        tvPoint.setVisibility(View.VISIBLE);
                        tvTimeLease.setVisibility(View.VISIBLE);
                        tvTimeLease.setText(String.format(CfEngine.get().getDayLease() <= 1 ? "/day" : "/%d days",
                                CfEngine.get().getDayLease()));
                        tvTimeLease.setTextColor(context.getResources().getColor(R.color.cf_wallet_time_lease_text));
                        tvTimeLease.setTypeface(Typeface.DEFAULT);
                        int coinByType = coinHandler.getCoinByThemeType(CallLibsThemeType.NORMAL);
                        tvPoint.setText(String.valueOf(coinByType));
                        ivCoins.setVisibility(View.VISIBLE);
                        ivChecked.setVisibility(View.GONE);
                    }

                }
            }
            // The tap follows the same cases as the labels. Chosen, free or leased themes open at
            // once; otherwise the wallet is asked to open the theme for its type's price, and the
            // host is told only through openTheme.
            itemView.setOnClickListener(view -> {
                if (viewThemeListener == null) return;


                if (themeBean instanceof CallLibsLocalThemeItem || isThemeSelected()) {
                    // if theme selected or free, just use this
                    viewThemeListener.onViewTheme(themeBean);
                } else {
                    if (themeBean.getType() == CallLibsThemeType.NEWS.intValue()) {
                        if (CallLibsPreferencesUtil.get().isLeaseTheme(themeBean.getId())) {
                            //still have time, so use it
                            viewThemeListener.onViewTheme(themeBean);
                        } else {
                            // not leased, pay coins to open
                            CallLibsWalletRef.canOpenThemeItem(context,
                                    cfEngine.getWalletCoinHandler().getCoinByThemeType(CallLibsThemeType.NEWS),
                                    new CfWalletOpenThemeCallback() {
                                        @Override
                                        public void openTheme() {
                                            viewThemeListener.onViewTheme(themeBean);
                                        }

                                        // A failed opening leaves the card unchanged and tells the
                                        // host nothing.
                                        @Override
                                        public void onFail() {
                                        }
                                    }
                            );
                        }
                    } else {
                        if (CallLibsPreferencesUtil.get().isLeaseTheme(themeBean.getId())) {
                            //still have time, so use it
                            viewThemeListener.onViewTheme(themeBean);
                        } else {
                            // not leased, pay coins to open
                            CallLibsWalletRef.canOpenThemeItem(context,
                                    cfEngine.getWalletCoinHandler().getCoinByThemeType(CallLibsThemeType.NORMAL),
                                    new CfWalletOpenThemeCallback() {
                                        @Override
                                        public void openTheme() {
                                            viewThemeListener.onViewTheme(themeBean);
                                        }

                                        @Override
                                        public void onFail() {
                                        }
                                    });
                        }
                    }
                }
            });
        }

    }

    public interface PermissionRequestListener {
        void onRequestPermission(boolean granted, boolean dontAskAgain);
    }

    /**
     * onViewTheme is called when a theme may be shown or used; onViewAdRequire is called when a
     * non-wallet card's video is not yet on the device.
     */
    public interface ViewThemeListener {
        void onViewTheme(CallLibsThemesItem themesItem);

        void onViewAdRequire(CallLibsThemesItem themesItem);
    }

}
