/*
 * The interests questionnaire, one InterestFragment page per step: reason, budget, dwelling type,
 * metro area and locations. The reason and dwelling-type answers (with the user's last ones
 * preselected) and the last budget come from the server; the metro areas and their cities come
 * from CityManager, and the location step is refilled when another metro area is chosen. Finish sends
 * User.Interests and ends with RESULT_OK, which makes MainActivity refresh the home feed.
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.fragments.InterestFragment;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.User;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.InterestChoiceListResponse;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.adapters.FragmentListAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class InterestsActivity extends BaseActivity implements InterestFragment.InterestListener {

    private ViewPager viewPager;
    /**
     * Pages in display order; filled once by buildSteps and searched by type through step(), so
     * answers can be read without knowing page positions.
     */
    private final List<InterestFragment> steps = new ArrayList<>();

    /**
     * Turns plain names into choice objects whose id and all three descriptions are the name
     * itself, with selected "Y" only for the name equal to selected. Example: names ["A", "B"]
     * with selected "B" give A marked "N" and B marked "Y"; a null selected marks all "N", and a
     * null list yields an empty one.
     */
    private static ArrayList<UserResponse.Interest> namedChoices(List<String> names, String selected) {
        ArrayList<UserResponse.Interest> choices = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                UserResponse.Interest choice = new UserResponse.Interest();
                choice.choice_id = name;
                choice.desc_en = name;
                choice.desc_zh = name;
                choice.desc_ko = name;
                choice.selected = name.equals(selected) ? "Y" : "N";
                choices.add(choice);
            }
        }
        return choices;
    }

    /**
     * Linear search that returns the first page of that type, or null when none matches, which
     * includes any call before buildSteps has run.
     */
    private InterestFragment step(String type) {
        for (InterestFragment fragment : steps) {
            if (type.equals(fragment.getInterestType())) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Three requests run in sequence: the server's choices, then the metro area list, then the
     * cities of the remembered metro area; the loading indicator stays up until the last one
     * answers or the first one fails or is refused.
     */
    private void loadChoices() {
        showLoading();
        UserResponse.UserInfo user = UserManager.getInstance().getUser();
        ApiManager.getInstance().getUserService()
                .getInterestChoices(UserManager.getInstance().getJwt(), user.getUserId(), LocaleHelper.getSelectedLanguage(this))
                .enqueue(new ApiCallback<InterestChoiceListResponse>() {
                    @Override
                    public void onFailure(Call<InterestChoiceListResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<InterestChoiceListResponse> call, final Response<InterestChoiceListResponse> response) {
                        super.onResponse(call, response);
                        // A null body or failed flag stops here with no pages built, so the pager
                        // stays empty.
                        if (response.body() == null || !response.body().isSuccess()) {
                            hideLoading();
                            return;
                        }
                        // The metro areas are loaded before the pages are built, since both
                        // the metro and the location steps need them.
                        final String metroArea = CityManager.getInstance().getSelectedMetroAreaName();
                        CityManager.getInstance().getCities(metroAreas ->
                                CityManager.getInstance().getCitiesInMetroArea(metroArea, cities -> {
                                    hideLoading();
                                    buildSteps(response.body(), metroAreas, metroArea, cities);
                                }));
                    }
                });
    }

    /**
     * Page order here is the order the user steps through; submit() finds pages by type, but
     * onNextClicked and onBackPressed move by index.
     */
    private void buildSteps(InterestChoiceListResponse choices, List<String> metroAreas, String metroArea,
                            List<String> cities) {
        // Only the reason page gets the just-registered flag from the launching intent.
        boolean showPrompt = getIntent().getBooleanExtra("user_registered_extra", false);
        steps.add(InterestFragment.newChoiceInstance(InterestFragment.REASON_TYPE, choices.reason, false, showPrompt, false));
        steps.add(InterestFragment.newBudgetInstance(InterestFragment.BUDGET_TYPE, choices.budget_min, choices.budget_max, false, false));
        steps.add(InterestFragment.newChoiceInstance(InterestFragment.DWELLING_TYPE, choices.dwelling_type, false, false, false));
        // Metro areas and cities have no server ids, so namedChoices uses their names as ids.
        steps.add(InterestFragment.newChoiceInstance(InterestFragment.METRO_AREA_TYPE, namedChoices(metroAreas, metroArea), true, false, false));
        steps.add(InterestFragment.newChoiceInstance(InterestFragment.LOCATION_TYPE, namedChoices(cities, null), false, false, true));
        // Every page keeps its view, so answers can be read from any step at the end.
        viewPager.setOffscreenPageLimit(steps.size());
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), steps));
    }

    /**
     * Rebuilds the location step's choices from the cities of the given area, with none
     * preselected; a missing page, or one whose view is gone, is left alone.
     */
    private void loadLocations(String metroArea) {
        CityManager.getInstance().getCitiesInMetroArea(metroArea, cities -> {
            InterestFragment locationStep = step(InterestFragment.LOCATION_TYPE);
            if (locationStep != null && locationStep.getView() != null) {
                locationStep.setChoices(namedChoices(cities, null));
            }
        });
    }

    /**
     * Each id must be a decimal integer string, e.g. "7" gives 7; Integer.valueOf throws
     * NumberFormatException on anything else.
     */
    private static List<Integer> toIntegers(List<String> ids) {
        List<Integer> numbers = new ArrayList<>();
        for (String id : ids) {
            numbers.add(Integer.valueOf(id));
        }
        return numbers;
    }

    /**
     * Reads every answer through step(), so it assumes buildSteps has run; reason and dwelling ids
     * are sent as integers and locations as city names, while the metro step itself is not sent,
     * only the locations it filled.
     */
    private void submit() {
        UserResponse.UserInfo user = UserManager.getInstance().getUser();
        User.Interests interests = new User.Interests(user.getUserId());
        interests.setLang(LocaleHelper.getSelectedLanguage(this));
        // The budget page returns its range as a pair, first the minimum and second the maximum.
        Pair<Integer, Integer> budget = step(InterestFragment.BUDGET_TYPE).getBudgetRange();
        interests.setBudgetMin(budget.first);
        interests.setBudgetMax(budget.second);
        interests.setReason(toIntegers(step(InterestFragment.REASON_TYPE).getSelectedChoiceIds()));
        interests.setDwellingType(toIntegers(step(InterestFragment.DWELLING_TYPE).getSelectedChoiceIds()));
        interests.setLocation(step(InterestFragment.LOCATION_TYPE).getSelectedChoiceIds());

        showLoading();
        ApiManager.getInstance().getUserService().saveInterests(UserManager.getInstance().getJwt(), interests)
                .enqueue(new ApiCallback<ApiResponse>() {
                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                        Toast.makeText(InterestsActivity.this, R.string.interests_save_failure, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        // Only a successful reply ends the questionnaire with RESULT_OK; any other
                        // outcome toasts the failure and keeps all answers on screen.
                        if (response.body() != null && response.body().isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(InterestsActivity.this, R.string.interests_save_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onChoiceSelected(int numChoicesSelected) {
    }

    @Override
    public void onNextClicked(String typeKey) {
        // Leaving the metro step reloads the locations for the first selected area, or with null
        // when none is selected.
        if (InterestFragment.METRO_AREA_TYPE.equals(typeKey)) {
            List<String> metro = step(InterestFragment.METRO_AREA_TYPE).getSelectedChoiceIds();
            loadLocations(metro.isEmpty() ? null : metro.get(0));
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    @Override
    public void onFinishClicked() {
        submit();
    }

    @Override
    public void onBackPressed() {
        // Back walks through the steps before it leaves the questionnaire.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user whose details are loaded, login opens instead; the return skips
        // the layout and the load, since everything below needs that user.
        if (!UserManager.getInstance().isLoggedIn() || UserManager.getInstance().getUser() == null) {
            LoginActivity.start(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_interests);
        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.my_interests_title));
        toolbar.setHasBackButton(this);
        viewPager = (ViewPager) findViewById(R.id.vp_interests);
        loadChoices();
    }
}
