/*
 * Adapter for the mode picker list, fed by a list of maps holding "my_mode" and "current_mode".
 * Rows 0 to 3 are fixed system modes, the last row is the add-mode entry, and the rows between are
 * user modes; list position p stands for user mode p - 3. getView also fills in missing mode names
 * in SettingProvide. The delete icon, visible only on user-mode rows, renumbers every later mode
 * and the current and timed-switch indices, then calls RefListener so the owner can rebuild the
 * list.
 */
package com.solronex.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solronex.R;
import com.solronex.TabFourView;
import com.solronex.data.SettingProvide;

import java.util.HashMap;
import java.util.List;

/**
 * 模式选择的列表
 * 
 */
public class ModeSelectListAdapter extends BaseAdapter {

    private String inflater = Context.LAYOUT_INFLATER_SERVICE;// 获取layoutInflater方式
    private TextView modeNameTv;
    private ImageView modeRadioImg;
    private TextView modeInfoTv;
    private ImageView modeDelImg;
    private HashMap<String, Object> tmpMap;
    private Context context;
    private Resources res;
    private LayoutInflater layoutInflater;
    private List<HashMap<String, Object>> modeList;

    private String modeName = null;
    private int tmpMode = 1;

    private RefListener listener;
    private SettingProvide setProvide;

    /**
     * 构造函数
     * 
     * @param context
     * @param modeListItem
     * @param listener
     */
    public ModeSelectListAdapter(Context context, List<HashMap<String, Object>> modeListItem, RefListener listener) {
        this.context = context;
        this.setProvide = SettingProvide.getInstance(context);
        this.res = context.getResources();
        this.layoutInflater = (LayoutInflater) context.getSystemService(inflater);
        this.modeList = modeListItem;
        this.listener = listener;
    }

    /**
     * 获取条目总数
     */
    public int getCount() {
        // A null list throws inside the try, so the count falls back to 0 and the list shows
        // empty.
        int count = 0;
        try {
            count = modeList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the position itself, not the map at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 显示条目内容，当中包括选中及删除模式功能
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        LinearLayout layout = null;
        // A new layout is inflated on every call and convertView is never reused, so the shared
        // view fields always point at the row being built.
        layout = (LinearLayout) layoutInflater.inflate(R.layout.mode_select_listitem, null);

        modeNameTv = (TextView) layout.findViewById(R.id.mode_sel_item_name);
        modeRadioImg = (ImageView) layout.findViewById(R.id.mode_sel_item_radio);
        modeInfoTv = (TextView) layout.findViewById(R.id.mode_sel_item_info);
        modeDelImg = (ImageView) layout.findViewById(R.id.mode_sel_item_del);

        tmpMap = modeList.get(position);
        // Unboxed without a null check, so every map must carry an Integer under "my_mode".
        tmpMode = (Integer) tmpMap.get("my_mode");

        // 从设置文件中获取模式名称，没有则创建一个新的我的模式
        modeName = SettingProvide.getInstance(context).getModeName(tmpMode);

        // 该模式为当前模式
        if ((Boolean) tmpMap.get("current_mode")) {
            // Only the selected drawable is ever set, because each row is freshly inflated and
            // starts unselected.
            modeRadioImg.setBackgroundDrawable(res.getDrawable(R.drawable.mode_sel_item_radio_sel));
        }

        // 系统模式或其他自定义模式
        if (0 == position) {
            // 普通模式
            modeDelImg.setVisibility(View.GONE);
            // Writes a default name only when none is stored, yet the row always shows the
            // resource string. This pattern repeats for the other three system rows.
            if (modeName == null) {
                modeName = res.getString(R.string.mode_name_ordinary);
                SettingProvide.getInstance(context).setModeName(tmpMode, modeName);
            }
            modeName = res.getString(R.string.mode_name_ordinary);
            modeInfoTv.setText(res.getString(R.string.mode_info_ordinary));
        } else if (1 == position) {
            // 待机模式
            modeDelImg.setVisibility(View.GONE);
            if (modeName == null) {
                modeName = res.getString(R.string.mode_name_standby);
                SettingProvide.getInstance(context).setModeName(tmpMode, modeName);
            }
            modeName = res.getString(R.string.mode_name_standby);
            modeInfoTv.setText(res.getString(R.string.mode_info_standby));
        } else if (2 == position) {
            // 夜间模式
            modeDelImg.setVisibility(View.GONE);
            if (modeName == null) {
                modeName = res.getString(R.string.mode_name_nighttime);
                SettingProvide.getInstance(context).setModeName(tmpMode, modeName);
            }
            modeName = res.getString(R.string.mode_name_nighttime);
            modeInfoTv.setText(res.getString(R.string.mode_info_nighttime));
        } else if (3 == position) {
            // 离线模式
            modeDelImg.setVisibility(View.GONE);
            if (modeName == null) {
                modeName = res.getString(R.string.mode_name_offnet);
                SettingProvide.getInstance(context).setModeName(tmpMode, modeName);
            }
            modeName = res.getString(R.string.mode_name_offnet);
            modeInfoTv.setText(res.getString(R.string.mode_info_offnet));
        } else if (modeList.size() == position + 1) {
            // 我的模式添加
            modeDelImg.setVisibility(View.GONE);
            modeInfoTv.setVisibility(View.GONE);
            // The add row swaps the radio background for the add icon, which replaces any selected
            // drawable set above.
            modeRadioImg.setBackgroundDrawable(res.getDrawable(R.drawable.mode_sel_item_add));
            if (modeName == null) {
                modeName = res.getString(R.string.mode_name_my_mode);
                // The default name for the add row is stored under index 0, not under tmpMode.
                SettingProvide.getInstance(context).setModeName(0, modeName);
            }
            modeName = res.getString(R.string.mode_name_my_mode);
        } else {
            // 我的模式列表
            modeInfoTv.setVisibility(View.GONE);
            if (modeName == null) {
                // A user mode with no stored name gets the default name plus its number, such as
                // the base name followed by 2 for mode 2, and that name is saved.
                modeName = res.getString(R.string.mode_name_my_mode) + tmpMode;
                SettingProvide.getInstance(context).setModeName(tmpMode, modeName);
            }
        }

        modeNameTv.setText(modeName);

        // 单击删除模式
        modeDelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These values are read when the icon is clicked, not when the row is built.
                // Position p maps to user mode p - 3, so tapping row 4 checks user mode 1 against
                // the current and timed-switch modes.
                int curMode = setProvide.getCurMode();
                int switchInmode = setProvide.getSwitchInMode();
                int switchOutMode = setProvide.getSwitchOutMode();
                
                // 删除正在应用的模式
                if ((position - 3) == curMode) {
                    Toast.makeText(context, context.getResources().getString(R.string.mode_info_dele), Toast.LENGTH_LONG).show();

                } else if ((position - 3) == switchInmode || (position - 3) == switchOutMode) {
                    // 时间切换不能删除模式
                    Toast.makeText(context, context.getResources().getString(R.string.mode_info_dele_switch), Toast.LENGTH_LONG).show();

                } else {
                    // 删除其他模式
                    new AlertDialog.Builder(context).setTitle(res.getString(R.string.mode_dele_dialog_title))
                    .setMessage(res.getString(R.string.mode_dele_dialog_content))
                    .setPositiveButton(res.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            
                            // The count read here is the old one. It bounds the shift loop below
                            // after the stored count has been lowered.
                            int num = setProvide.getMyModeNum();
                            
                            //如果是时间切换使用的模式，那么需要关闭时间切换功能
                            setSwitchMode(position);
                            
                            //更新数量
                            setProvide.setMyModeNum(num-1);
                            
                            // 删除所选模式
                            for (int i = position - 3; i <= num; i++) {
                                // 设置下一个模式值
                                setProvide.setModeName(i, setProvide.getModeName(i + 1));
                                // Each pass copies slot i+1 into slot i. For example, deleting row
                                // 5 (mode 2) with num = 4 copies 3 into 2, 4 into 3, and then the
                                // empty slot 5 into 4.
                                setProvide.setMyModeBrightness(i, setProvide.getMyModeBrightness(i + 1));
                                setProvide.setMyModeStandTime(i, setProvide.getMyModeStandTime(i + 1));
                                setProvide.setMyModeGPRS(i, setProvide.getMyModeGPRS(i + 1));
                                setProvide.setMyModeWifi(i, setProvide.getMyModeWifi(i + 1));
                                setProvide.setMyModeBlue(i, setProvide.getMyModeBlue(i + 1));
                                setProvide.setMyModeSync(i, setProvide.getMyModeSync(i + 1));
                                setProvide.setMyModeTouch(i, setProvide.getMyModeTouch(i + 1));
                                
                                //如果当前模式位于被删除模式之后，那么当前模式序号前移
                                if (1 <= curMode ) {
                                    // Compares against curMode read before the dialog. If the
                                    // current mode was above the deleted one, it is stored one
                                    // lower; for example, current 3 becomes 2 after mode 2 is
                                    // deleted.
                                    if ( curMode > position-3) {
                                        setProvide.setCurMode(curMode-1);
                                    }
                                }

                            }
                            
                            // 刷新模式
                            listener.RefActivity();
                            
                            // 定时模式
                            int switchInMode = setProvide.getSwitchInMode();
                            int switchOutMode = setProvide.getSwitchOutMode();
                            // Read again after setSwitchMode, which may have reset them to -2 and
                            // -4; those are never above position - 3, so only real later indices
                            // drop by one.
                            if (switchInMode > position - 3)
                                setProvide.setSwitchInMode(--switchInMode);
                            if (switchOutMode > position - 3)
                                setProvide.setSwitchOutMode(--switchOutMode);
                        }
                    }).setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog; nothing has been changed at this
                            // point.
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });

        return layout;
    }
    
    /**
     * 
     * 如果是切换模式，那么将切换模式状态关闭
     * 以及清除时间切换状态
     * 
     * @param position
     */
    private void setSwitchMode(int position) {
        
        SettingProvide settingProvide = SettingProvide.getInstance(context);
        
        // Positions below 4 are system modes and are never cleared here. Position 4 or above is
        // user mode position - 3.
        if (position>= 4) {
            if (settingProvide.getSwitchInMode() == position - 3
                    || settingProvide.getSwitchOutMode() == position - 3) {
                settingProvide.setTimingSwitchState(false);
                TimingSwitchManager.getInstance(context).timingSwitch(false);
                // Timed switching is turned off in both SettingProvide and TimingSwitchManager
                // before these sentinel values are stored.
                settingProvide.setSwitchInMode(-2);
                settingProvide.setSwitchOutMode(-4);

                // Tells TabFourView to redraw its timed-switch state after the reset.
                Message msg = Message.obtain(TabFourView.handler, TabFourView.REFRESHVIEW, null);
                TabFourView.handler.sendMessage(msg);
            }
        }

    }
    
    

    /**
     * 用于刷新界面接口
     */
    public interface RefListener {
        /**
         * Called after a deletion so the owner can rebuild the list from the renumbered settings.
         */
        void RefActivity();
    }
}
