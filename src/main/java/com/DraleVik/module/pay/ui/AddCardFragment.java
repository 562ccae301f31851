/*
 * Collects bank card details from a form, hands them to a CardContract presenter, and shows the
 * presenter's outcome as toasts. onCreateView looks up every view by resource name at runtime,
 * wires the back, close and add buttons to onClick, and sets the default card type. submit trims
 * the five fields, stops at the first empty one, and otherwise builds a CardInfo for
 * presenter.submitCard. showError leaves the form open, while showSuccess pops it. The presenter
 * must be set through setPresenter before submit, onResume or onDestroy runs, because each of them
 * dereferences it.
 */
package com.DraleVik.module.pay.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.pay.contract.CardContract;
import com.DraleVik.module.unioncard.presenter.AddCardPresenter;
import com.DraleVik.remote.bean.CardInfo;

/**
 * 添加银行卡
 */
public class AddCardFragment extends AccountFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CardContract.CardView {

    private EditText cardNumberEdit;
    private EditText holderNameEdit;
    private EditText idCardEdit;
    private EditText validityEdit;
    private EditText phoneEdit;
    /**
     * Assigned only in setPresenter. The constructor creates an AddCardPresenter with this view
     * but keeps no reference to it, so every use below depends on setPresenter having been called.
     */
    private CardContract.CardPresenter presenter;
    private Button addButton;
    private RadioGroup typeGroup;
    private RadioButton cardRadio;
    /**
     * Copied into the CardInfo on submit. It starts at 1 in onCreateView and is overwritten by
     * onCheckedChanged with the checked button's id.
     */
    private int cardType;
    private TextView titleText;
    private TextView cardText;
    private TextView cardTypeText;
    private TextView holderText;
    private TextView idCardText;
    private TextView validityText;
    private TextView phoneText;

    public AddCardFragment() {
        new AddCardPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are resolved by name through ResourceHelper, not through
        // generated R constants, so each name here must match a resource packaged with the app.
        View view = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_unioncard", "layout"), container, false);
        typeGroup = view.findViewById(ResourceHelper.getResourceId(getActivity(), "typeRG", "id"));
        cardRadio = view.findViewById(ResourceHelper.getResourceId(getActivity(), "cardRB", "id"));
        cardNumberEdit = view.findViewById(ResourceHelper.getResourceId(getActivity(), "unioncardET", "id"));
        holderNameEdit = view.findViewById(ResourceHelper.getResourceId(getActivity(), "userNameET", "id"));
        idCardEdit = view.findViewById(ResourceHelper.getResourceId(getActivity(), "idcardET", "id"));
        validityEdit = view.findViewById(ResourceHelper.getResourceId(getActivity(), "timeET", "id"));
        phoneEdit = view.findViewById(ResourceHelper.getResourceId(getActivity(), "phoneET", "id"));
        addButton = view.findViewById(ResourceHelper.getResourceId(getActivity(), "AddBtn", "id"));
        view.findViewById(ResourceHelper.getResourceId(getActivity(), "l_unioncard_back", "id")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getResourceId(getActivity(), "l_unioncard_close", "id")).setOnClickListener(this);
        addButton.setOnClickListener(this);
        typeGroup.setOnCheckedChangeListener(this);
        // The listener is attached on the line above, so this check() already runs
        // onCheckedChanged. The assignment on the next line then replaces the value that callback
        // stored, and 1 stands until the user picks another button.
        typeGroup.check(cardRadio.getId());
        cardType = 1;
        titleText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_unioncard_title"));
        cardText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_unioncard_card"));
        cardTypeText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_unioncard_card_type"));
        holderText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_unioncard_card_owner"));
        idCardText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_unioncard_id_card"));
        validityText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_unioncard_validate_time"));
        phoneText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_unioncard_phone_num"));

        // The seven labels, the add button and the radio button get the same font treatment. The
        // five input fields are not passed here and keep their default font.
        ViewUtil.applyFont(titleText);
        ViewUtil.applyFont(cardText);
        ViewUtil.applyFont(cardTypeText);
        ViewUtil.applyFont(holderText);
        ViewUtil.applyFont(idCardText);
        ViewUtil.applyFont(validityText);
        ViewUtil.applyFont(phoneText);

        ViewUtil.applyFont(addButton);
        ViewUtil.applyFont(cardRadio);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name again on every click and compared with the clicked view's id.
        // A click on any other view matches no branch and does nothing.
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(getActivity(), "AddBtn", "id")) {
            submit();
        } else if (id == ResourceHelper.getResourceId(getActivity(), "l_unioncard_back", "id")) {
            popFragment();
        } else if (id == ResourceHelper.getResourceId(getActivity(), "l_unioncard_close", "id")) {
            exitActivity(getActivity());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        cardType = group.getCheckedRadioButtonId();
    }

    private void submit() {
        String cardNo = cardNumberEdit.getText().toString().trim();
        String holderName = holderNameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        String validity = validityEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // The checks are joined with &&, so they run in field order and stop at the first empty
        // field. Only that field's message is passed on, and the presenter is called only when all
        // five fields are non-empty.
        if (!stringIsEmpty(cardNo, "银行卡不能为空")
                && !stringIsEmpty(holderName, "持卡人姓名不能为空")
                && !stringIsEmpty(idCard, "身份证不能为空")
                && !stringIsEmpty(validity, "有效期不能为空")
                && !stringIsEmpty(phone, "手机号码不能为空")) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setCardNo(cardNo);
            cardInfo.setHolderName(holderName);
            cardInfo.setIdCard(idCard);
            cardInfo.setValidity(validity);
            cardInfo.setPhone(phone);
            cardInfo.setCardType(cardType);
            // The host activity is passed as the Context together with the filled CardInfo,
            // including whatever cardType holds at this moment.
            presenter.submitCard(getActivity(), cardInfo);
        }
    }


    @Override
    public void setPresenter(CardContract.CardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String msg) {
        // Only a toast is shown, so the form and the values already entered stay on screen for the
        // user to correct.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSuccess(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // On success the form is popped off the back stack, whereas on error it stays open.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so subscribe may be called more than once.
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is paired with subscribe and is called once when the fragment is destroyed.
        presenter.unsubscribe();
    }
}
