/*
 * Runs a prize wheel screen. On creation it fetches the spin interval and the prize list from the
 * club's API; a tap on Play then draws a prize by weighted random pick, spins the wheel image to
 * it and asks the server to create the customer bonus. The server's reply fills the shared
 * profile_custom_bonus and profile_device singletons, which feed the code dialog where the user
 * can copy the code or submit a phone number. initTime polls on the main thread to keep the
 * next-spin and bonus-expiry countdowns current. The AsyncTask inner classes take their request
 * bodies from the fragment fields data and bonusData, so each field must be filled before its task
 * runs, and the last prize name is kept in shared preferences so the dialog can be reopened later.
 */
package com.renberio.pocerplaces;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renberio.pocerplaces.tools_class.PostRes;
import com.renberio.pocerplaces.tools_class.profile_bonus;
import com.renberio.pocerplaces.tools_class.profile_custom_bonus;
import com.renberio.pocerplaces.tools_class.profile_device;
import com.renberio.pocerplaces.tools_class.showToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Roulette_Fragment extends Fragment {

    public static Roulette_Fragment newInstance() {
        return new Roulette_Fragment();
    }

    ProgressBar ProgressBar;

    TextView PlayTextView, GetBonusTextView;
    TextView TimeTextView, TimeRollTextView;
    TextView SucsessTextView, SucsessActivTextView;

    LinearLayout ShadowLayout;

    /**
     * Eight wheel rotations, each started by startAnim for one prize name; animAlpha is the press
     * feedback played on buttons.
     */
    private Animation animation_you;
    private Animation animation_silver;
    private Animation animation_70pr;
    private Animation animation_2free;
    private Animation animation_x2;
    private Animation animation_200Depos;
    private Animation animation_20pr;
    private Animation animation_4free;
    private Animation animAlpha;
    /**
     * Prize table filled by GetBonus; order matters, because init gives each entry its range of
     * 1..100 in list order.
     */
    List<profile_bonus> bonuses = new ArrayList<>();

    /**
     * Request body shared by two tasks: SendCustomerStart replaces it on its background thread,
     * and SetPhone reads it on its own.
     */
    JSONObject data;
    /**
     * Request body for CreateCustomerBonus, built in init just before that task is queued.
     */
    JSONObject bonusData;

    ProgressDialog dialog;

    /**
     * Epoch milliseconds of the last spin as copied from profile_device; the failure branch of
     * CreateCustomerBonus puts this copy back.
     */
    long last_scroll;
    /**
     * Current epoch milliseconds, refreshed before each comparison; init stores it as the new spin
     * time.
     */
    long now_mili;

    /**
     * Spin interval in milliseconds, set from the server's hours by initRollTime; the value 1
     * means the settings have not arrived yet and keeps initTime waiting.
     */
    long NextRollTime =  1;
    /**
     * Window for claiming a bonus after a spin, 48 hours in milliseconds, counted from the same
     * last-spin time.
     */
    long TwoDays = 172800000;

    ImageView FortuneImage;
    ImageView Treangl;

    /**
     * Name of the prize last won, mirrored in shared preferences by saveName.
     */
    String nameBonus;

    // The club's API; the pocerplaces.server system property points runs and tests elsewhere.
    static String api(String path) {
        return System.getProperty("pocerplaces.server", "http://203.0.113.10") + path;
    }


    /**
     * Binds the views and loads the animations, then starts three things: GetTimeInfo for the spin
     * interval, initTime for countdown polling and GetBonus for the prize table. The spinner is
     * hidden after a fixed 3 seconds whatever the requests do.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fram_roulet, container, false);


        ProgressBar = v.findViewById(R.id.ProgressBar);
        ProgressBar.setVisibility(View.VISIBLE);

        PlayTextView = v.findViewById(R.id.PlayTextView);
        FortuneImage = v.findViewById(R.id.FortuneImage);
        GetBonusTextView = v.findViewById(R.id.GetBonusTextView);


        TimeTextView = v.findViewById(R.id.TimeTextView);
        TimeRollTextView = v.findViewById(R.id.TimeRollTextView);

        Treangl = v.findViewById(R.id.Treangl);

        animation_you = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_animation_1);
        animation_silver = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_animation_2);
        animation_70pr = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_animation_3);
        animation_2free = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_animation_4);
        animation_x2 = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_animation_5);
        animation_200Depos = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_animation_6);
        animation_20pr = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_animation_7);
        animation_4free = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_animation_8);
        animAlpha = AnimationUtils.loadAnimation(getContext(), R.anim.alpha);

        // Seeds now_mili so it holds a real time before the first poll or tap.
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        now_mili = currentLocalTime.getTime();

        ShadowLayout = v.findViewById(R.id.ShadowLayout);
        SucsessActivTextView = v.findViewById(R.id.SucsessActivTextView);
        SucsessTextView = v.findViewById(R.id.SucsessTextView);

        // Both GET tasks run one after the other on AsyncTask's default serial executor; initTime
        // does not wait for them but re-polls until NextRollTime leaves 1.
        new GetTimeInfo().execute();
        initTime();
        new GetBonus().execute();

        PlayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(animAlpha);

                // Re-read on each tap because CreateCustomerBonus or Getdeviceinfo may have
                // replaced the spin time since the last one.
                last_scroll = profile_device.getInstance().getLast_scroll_mill();
                now_mili = Calendar.getInstance().getTime().getTime();

                // Until the settings arrive NextRollTime is 1, so this passes once one millisecond
                // has gone by since the last spin. Example: interval 86,400,000 and last spin
                // 82,800,000 ms ago fail the test and the tap does nothing.
                if (now_mili - last_scroll >= NextRollTime){
                    init();
                }

            }
        });

        GetBonusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(animAlpha);

                // The empty default from loadName means no spin has stored a prize yet, so no
                // dialog is opened.
                if (!loadName(getActivity()).equals("")){
                    show();
                }


            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressBar.setVisibility(View.GONE);
            }
        }, 3000);

            return v;
    }

    /**
     * Polling loop for the countdown texts. It retries every second while a wheel animation is
     * attached or NextRollTime is still the placeholder 1, and every 3 seconds while a countdown
     * runs; once a spin is available it hides the labels and schedules nothing more. The getView()
     * checks end the loop after the view is destroyed.
     */
    public void initTime(){
        if (profile_device.getInstance().equals(null) || FortuneImage.getAnimation() != null || NextRollTime == 1 || TwoDays == 1){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) initTime();
                }
            }, 1000);
        } else {
            // Read on every pass because a successful spin or a device-info reply changes it.
            last_scroll = profile_device.getInstance().getLast_scroll_mill();

            // getTime() returns epoch milliseconds, so the zone passed here does not change
            // now_mili; only its difference to last_scroll is used.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));

            Date currentLocalTime = cal.getTime();
                now_mili = currentLocalTime.getTime();

                if (now_mili - last_scroll < NextRollTime) {
                    TimeRollTextView.setVisibility(View.VISIBLE);
                    // Worked example: interval 86,400,000 with 5,400,000 passed leaves 81,000,000,
                    // so hours 22 and minutes (81,000,000 - 79,200,000) / 60000 = 30.
                    long passed = now_mili - last_scroll;
                    int left = (int) (NextRollTime - passed);
                    int hours = left / 3600000;
                    int minutes = (left - 3600000 * hours) / 60000;

                    String leftText = hours + "ч " + minutes + "мин";

                    TimeRollTextView.setText("Крутить еще через: " + leftText);

                    // If reading the status throws, the remaining visibility changes are skipped
                    // and the loop still reschedules below.
                    try {

                        // An Active bonus hides the claim controls; any other status sends
                        // Getdeviceinfo, whose reply updates status and spin time for the next
                        // pass, so that request repeats every 3 seconds while it holds.
                        if (profile_custom_bonus.getInstance().getStatus().equals("Active")){
                            TimeTextView.setVisibility(View.GONE);
                            GetBonusTextView.setVisibility(View.GONE);
                            SucsessActivTextView.setVisibility(View.VISIBLE);
                        } else {
                            new Getdeviceinfo().execute();
                            SucsessActivTextView.setVisibility(View.GONE);
                        }

                        // Shows the expiry countdown only within 48 hours of the spin and only for
                        // the exact status InActive. Same arithmetic as above: 172,800,000 -
                        // 5,400,000 = 167,400,000 gives 46 h 30 min.
                        if (now_mili -last_scroll<TwoDays && profile_custom_bonus.getInstance().getStatus().equals("InActive")) {

                            SucsessActivTextView.setVisibility(View.GONE);
                            TimeTextView.setVisibility(View.VISIBLE);
                            GetBonusTextView.setVisibility(View.VISIBLE);

                            long bonusPassed = now_mili - last_scroll;
                            int bonusLeft = (int) (TwoDays- bonusPassed);
                            int bonusHours = bonusLeft / 3600000;
                            int bonusMinutes = (bonusLeft - 3600000 * bonusHours) / 60000;

                            String bonusLeftText = bonusHours + "ч " + bonusMinutes + "мин";
                            TimeTextView.setText("(сгорание бонуса через " + bonusLeftText+")");
                        } else  {
                            TimeTextView.setVisibility(View.GONE);
                            GetBonusTextView.setVisibility(View.GONE);
                        }
                    }catch (Exception e){

                    }
                    // Keeps the countdown moving; the getView() check stops it once the fragment's
                    // view is gone.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) initTime();
                        }
                    },3000);
                } else {
                    // Spin available: every countdown and claim label is hidden and no further
                    // poll is scheduled.
                    TimeRollTextView.setVisibility(View.GONE);
                    SucsessActivTextView.setVisibility(View.GONE);
                    TimeTextView.setVisibility(View.GONE);
                    GetBonusTextView.setVisibility(View.GONE);

                }


            }



    }

    /**
     * Draws a number from 1 to 100 and walks at most eight prize entries, adding each percent to a
     * running total; the first entry whose range holds the draw wins. Example: percents 40, 30,
     * 20, 10 and a draw of 75 give ranges 1-40, 41-70, 71-90, so the third prize wins. If the
     * percents sum below the draw, nothing is won and no request is sent.
     */
    public void init(){
       int random = 1 + new Random().nextInt(100);
       int chance = 0;

        // Each bonus covers a slice of 1..100 proportional to its percent
        for (int j = 0; j < 8 && j < bonuses.size(); j++){
            int last  = chance;
            chance = chance + Integer.parseInt(bonuses.get(j).getPercent());
            if (random>last && random<=chance){
               // Marks the spin locally before any request, so a second tap during the round trip
               // fails the interval check in the Play handler.
               profile_device.getInstance().setLast_scroll_mill(now_mili);
               startAnim(bonuses.get(j).getName());

                // On AsyncTask's default serial executor this start notice is sent before the
                // bonus request queued below.
                new SendCustomerStart().execute();

                // bonusData must be complete before CreateCustomerBonus reads it on its background
                // thread, so execute() comes after both puts.
                bonusData = new JSONObject();

                try {
                    bonusData.put("device_id", profile_device.getInstance().getDevice());
                    bonusData.put("bonus_pk", bonuses.get(j).getPk());
                    new CreateCustomerBonus().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

               // Stops at the first match so one spin yields one prize.
               break;
            }
        }
    }

    /**
     * Starts the rotation whose prize name equals NameResult exactly; a name outside the list
     * starts no animation but is still stored. Writing it to preferences lets show() and the claim
     * button find it after the view is rebuilt.
     */
    public void startAnim(String NameResult){
        if (NameResult.equals("+20% RakeBack")){
            FortuneImage.startAnimation(animation_20pr);
        }
        if (NameResult.equals("70% RakeBack")){
            FortuneImage.startAnimation(animation_70pr);
        }
        if (NameResult.equals("Silver VIP")){
            FortuneImage.startAnimation(animation_silver);
        }
        if (NameResult.equals("x2 Week Race")){
            FortuneImage.startAnimation(animation_x2);
        }
        if (NameResult.equals("$2 FREE")){
            FortuneImage.startAnimation(animation_2free);
        }
        if (NameResult.equals("$4 FREE")){
            FortuneImage.startAnimation(animation_4free);
        }
        if (NameResult.equals("200% Deposit")){
            FortuneImage.startAnimation(animation_200Depos);
        }
        if (NameResult.equals("YOU")){
            FortuneImage.startAnimation(animation_you);
        }

        this.nameBonus = NameResult;
        saveName(NameResult, getActivity());
    }

    /**
     * Called once the bonus is created; polls every second until the wheel has no animation or it
     * has ended, then reveals the pointer and opens the code dialog, so the prize appears only
     * after the wheel stops.
     */
    public void waitSpin(){
        if (FortuneImage.getAnimation() == null || FortuneImage.getAnimation().hasEnded()){
            Treangl.setVisibility(View.VISIBLE);
            show();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitSpin();
                }
            },1000);
        }
    }

    /**
     * Opens the dialog with the saved prize name and the code held in profile_custom_bonus; it
     * also forces the countdown and claim labels visible, which the next initTime pass may hide
     * again.
     */
    public void show(){


        // Taken from preferences rather than the field, so the dialog also works when opened from
        // the claim button after the fragment was recreated.
        nameBonus = loadName(getActivity());

        GetBonusTextView.setVisibility(View.VISIBLE);
        TimeTextView.setVisibility(View.VISIBLE);
        TimeRollTextView.setVisibility(View.VISIBLE);


        // Inflated without a parent because the dialog supplies its own container.
        View subView = LayoutInflater.from(getContext()).inflate(R.layout.layout_code, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(subView);

        TextView nameBonusTextView = subView.findViewById(R.id.NameBonusTextView);
        TextView bonusTextView = subView.findViewById(R.id.BonusTextView);
        TextView copyTextView = subView.findViewById(R.id.CopyTextView);

        EditText PhoneEditText = subView.findViewById(R.id.PhoneEditText);

        TextView sendTextView = subView.findViewById(R.id.SendTextView);

        nameBonusTextView.setText(nameBonus);

        bonusTextView.setText("КОД БОНУСА: "+profile_custom_bonus.getInstance().getCode());


        builder.setCancelable(true);
        // The send listener below keeps a reference to alert so it can close the dialog.
        AlertDialog alert = builder.create();
        alert.show();
        copyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(animAlpha);

                // Reads the code at tap time, not when the dialog opened.
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("", profile_custom_bonus.getInstance().getCode());
                clipboard.setPrimaryClip(clip);


            }
        });

            sendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(animAlpha);

                    // An empty field or one holding only the +7 prefix sends nothing and leaves
                    // the dialog open.
                    if (PhoneEditText.getText().toString().equals("")|| PhoneEditText.getText().toString().equals("+7")){

                    } else {

                        // Fills the shared data field that SetPhone posts; the dialog closes once
                        // the task is queued, before the server answers.
                        data = new JSONObject();

                        try {
                            data.put("code", profile_custom_bonus.getInstance().getCode());
                            data.put("phone", PhoneEditText.getText().toString());
                            new SetPhone().execute();
                            alert.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });


    }

    /**
     * Shows the success overlay for 3 seconds; called only after SetPhone gets a JSON object back.
     */
    public void initSucsess(){
        ShadowLayout.setVisibility(View.VISIBLE);
        SucsessTextView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShadowLayout.setVisibility(View.GONE);
                SucsessTextView.setVisibility(View.GONE);
            }
        },3000);
    }

    /**
     * Fetches the settings object with a plain GET. An I/O failure leaves resultJson empty, the
     * parse in onPostExecute then throws and is ignored, and NextRollTime stays at 1.
     */
    private class GetTimeInfo extends AsyncTask<Void, Void, String> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String resultJson = "";


        @Override
        protected String doInBackground(Void... params) {
            URL url = null;
            try {
                url = new URL(api("/api/setting/"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                // Создаем запрос на сервер
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // Получаем ответ
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                resultJson = buffer.toString();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return resultJson;

        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);

            try {

                JSONObject dataJsonObj = new JSONObject(strJson);
                // Both keys must be present; otherwise getString throws and NextRollTime is left
                // unchanged.
                String delay_time = dataJsonObj.getString("delay_time");
                String next_roll_time = dataJsonObj.getString("next_roll_time");
                initRollTime(delay_time, next_roll_time);
            } catch (JSONException e) {
            }
        }

    }

    /**
     * Converts whole hours to milliseconds, for example 24 gives 86,400,000.
     */
    public void initRollTime(String delay, String next_roll){
        NextRollTime = Integer.parseInt(next_roll) * 3600000;
    }

    /**
     * Loads the prize table with a GET; each element must carry pk, name, percent and description,
     * and the field gets a new list before filling.
     */
    private class GetBonus extends AsyncTask<Void, Void, String> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String resultJson = "";

        @Override
        protected String doInBackground(Void... params) {

            URL url = null;
            try {
                url = new URL(api("/api/getbonusesinfo/"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                // Создаем запрос на сервер
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // Получаем ответ
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                resultJson = buffer.toString();

            } catch (IOException e) {
                e.printStackTrace();
            }


            return resultJson;

        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);

            try {
                JSONArray bonusList = new JSONArray(strJson);
                bonuses = new ArrayList<>();

                for (int i = 0; i < bonusList.length(); i++) {
                    JSONObject dataJsonObj = bonusList.getJSONObject(i);
                    String pk = dataJsonObj.getString("pk");
                    String name = dataJsonObj.getString("name");
                    String percent = dataJsonObj.getString("percent");
                    String description = dataJsonObj.getString("description");

                    profile_bonus bonus = new profile_bonus();
                    bonus.setName(name);
                    bonus.setPercent(percent);
                    bonus.setDescription(description);
                    bonus.setPk(pk);

                    bonuses.add(bonus);
                }

            } catch (JSONException e) {
                // Only an empty body, meaning the request failed, produces the connection toast; a
                // malformed reply fails silently, keeping any entries added before the error.
                if (resultJson.equals("")){
                    showToast.showToast("Необходимо интернет соеденение", false, getActivity());
                }
            }
        }

    }

    /**
     * Reports the start of a spin with the device id; the reply is parsed only as a test and
     * otherwise ignored. It rebuilds the shared data field on the background thread.
     */
    private class SendCustomerStart extends AsyncTask<Void, Void, String> {

        String resultJson = "";

        @Override
        protected String doInBackground(Void... params) {

            PostRes postRes = new PostRes();

            data = new JSONObject();

            try {
                data.put("device_id", profile_device.getInstance().getDevice());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                resultJson = postRes.post(api("/api/sendcustomerstartroulette/"), data.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return resultJson;

        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);

            try {
                new JSONArray(strJson);
            } catch (JSONException e) {
            }
        }

    }

    /**
     * Refreshes the device record: the server's last_scroll replaces the stored spin time, and the
     * first entry of bonuses sets the custom bonus status that initTime reads. The id is appended
     * to the query string as it is.
     */
    private class Getdeviceinfo extends AsyncTask<Void, Void, String> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String resultJson = "";
        @Override
        protected String doInBackground(Void... params) {

            URL url = null;
            try {
                url = new URL(api("/api/getdeviceinfo/?device_id=")+profile_device.getInstance().getDevice());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                // Создаем запрос на сервер
                urlConnection =(HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // Получаем ответ
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                resultJson = buffer.toString();



            } catch (IOException e) {
                e.printStackTrace();
            }

            return resultJson;

        }
        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);

            try {
            JSONObject dataJsonObj = new JSONObject(strJson);
            String device_ids = dataJsonObj.getString("device");
            String token = dataJsonObj.getString("token");
            String last_scroll = dataJsonObj.getString("last_scroll");
            JSONArray deviceBonuses = dataJsonObj.getJSONArray("bonuses");

            // The pattern has no zone designator, so SimpleDateFormat reads the time in the
            // device's default time zone; a parse failure keeps the old spin time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                long offset = 0;
                try {
                        Date mDate = format.parse(last_scroll);
                         offset = mDate.getTime();
                        profile_device.getInstance().setLast_scroll_mill(offset);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // An empty bonuses array makes getJSONObject(0) throw, which the outer catch
                // swallows after the spin time has already been updated.
                if (deviceBonuses != null){
                    JSONObject ob = deviceBonuses.getJSONObject(0);
                    String status = ob.getString("status");
                    String code = ob.getString("code");
                    String phone = ob.getString("phone");
                    String date = ob.getString("date");

                    profile_custom_bonus.getInstance().setStatus(status);
                }

            } catch (JSONException e) {

            }
        }

    }

    /**
     * Posts bonusData and, on a JSON object reply, stores the bonus code, date, phone and status,
     * then replaces the locally set spin time with the server's date so the countdowns follow
     * server time. It persists the whole reply and starts waitSpin to open the dialog once the
     * wheel stops.
     */
    private class CreateCustomerBonus extends AsyncTask<Void, Void, String> {

        String resultJson = "";

        @Override
        protected String doInBackground(Void... params) {

            PostRes postRes = new PostRes();

            try {
                resultJson = postRes.post(api("/api/createcustomerbonus/"), bonusData.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return resultJson;

        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);

            try {
                JSONObject bonus = new JSONObject(strJson);
                    String status = bonus.getString("status");
                    String code = bonus.getString("code");
                    String phone = bonus.getString("phone");
                    String date = bonus.getString("date");
                    profile_custom_bonus.getInstance().setCode(code);
                    profile_custom_bonus.getInstance().setDate(date);
                    profile_custom_bonus.getInstance().setPhone(phone);
                    profile_custom_bonus.getInstance().setStatus(status);

                    // Keeps the raw date string here and its parsed millisecond value below.
                    profile_device.getInstance().setLast_scroll(date);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                long offset = 0;
                try {
                    Date mDate = format.parse(date);
                    offset = mDate.getTime();
                    profile_device.getInstance().setLast_scroll_mill(offset);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Stores the whole reply under INFO before the dialog opens.
                saveInfo(bonus, getActivity());

                waitSpin();

            } catch (JSONException e) {
                // No bonus was made, so the spin is given back.
                profile_device.getInstance().setLast_scroll_mill(last_scroll);
                // The toast appears only when the request returned nothing and the fragment is
                // still attached.
                if (resultJson.equals("") && getActivity() != null){
                    showToast.showToast("Необходимо интернет соеденение", false, getActivity());
                }
            }
        }

    }

    /**
     * Posts the code and phone from the shared data field; any JSON object reply counts as success
     * and shows the overlay, anything else is ignored.
     */
    private class SetPhone extends AsyncTask<Void, Void, String> {

        String resultJson = "";

        @Override
        protected String doInBackground(Void... params) {

            PostRes postRes = new PostRes();

            try {
                resultJson = postRes.post(api("/api/sendrequestbonus/"), data.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return resultJson;

        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);

            try {
                new JSONObject(strJson);

                        initSucsess();

            } catch (JSONException e) {

            }
        }

    }

    /**
     * The remove is applied on its own, then the same editor writes the new string and commit()
     * saves it synchronously before returning.
     */
    public static void saveInfo(JSONObject info, Context context){

        SharedPreferences sPref = context.getSharedPreferences("INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.remove("info").apply();
        ed.putString("info", info.toString());
        ed.commit();
    }

    /**
     * commit() blocks until written, so a loadName call right after sees the new name.
     */
    public static void saveName(String name, Context context){
        SharedPreferences sPref = context.getSharedPreferences("NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString("name", name);
        ed.commit();

    }

    /**
     * Returns the empty string when no spin has saved a name, which the claim button treats as
     * nothing to show.
     */
    public static String loadName(Context context){
        SharedPreferences sPref = context.getSharedPreferences("NAME", Context.MODE_PRIVATE);
        return sPref.getString("name", "");
    }



}
