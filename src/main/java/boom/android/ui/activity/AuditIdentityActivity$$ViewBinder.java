/*
 * Connects the eight @Bind fields of AuditIdentityActivity to their views. bind looks up each id
 * in source through the Finder, casts the view to the field's declared type and stores it on the
 * target, and unbind clears the same eight fields. The two methods must stay in step, so a field
 * added to one needs a matching line in the other.
 */
package boom.android.ui.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import boom.android.R;

import butterknife.ButterKnife;

import pl.droidsonroids.gif.GifTextView;

public class AuditIdentityActivity$$ViewBinder<T extends AuditIdentityActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from the inflated layout, and the
        // description string names the field in that error. A layout missing any of these ids
        // therefore fails at bind time, not with a later NullPointerException.
        view = finder.findRequiredView(source, R.id.real_name, "field 'realName'");
        target.realName = finder.castView(view, R.id.real_name, "field 'realName'");
        view = finder.findRequiredView(source, R.id.id_card, "field 'idCard'");
        target.idCard = finder.castView(view, R.id.id_card, "field 'idCard'");
        view = finder.findRequiredView(source, R.id.tv_profession, "field 'tvProfession'");
        target.tvProfession = finder.castView(view, R.id.tv_profession, "field 'tvProfession'");
        view = finder.findRequiredView(source, R.id.iv_card_avatar, "field 'ivCardAvatar'");
        target.ivCardAvatar = finder.castView(view, R.id.iv_card_avatar, "field 'ivCardAvatar'");
        view = finder.findRequiredView(source, R.id.iv_front_card, "field 'ivFrontCard'");
        target.ivFrontCard = finder.castView(view, R.id.iv_front_card, "field 'ivFrontCard'");
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
        target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
        view = finder.findRequiredView(source, R.id.gif_card_avatar, "field 'gifCardAvatar'");
        target.gifCardAvatar = finder.castView(view, R.id.gif_card_avatar, "field 'gifCardAvatar'");
        view = finder.findRequiredView(source, R.id.gif_front_card, "field 'gifFrontCard'");
        target.gifFrontCard = finder.castView(view, R.id.gif_front_card, "field 'gifFrontCard'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views; any code that touches
        // them after unbind sees null.
        target.realName = null;
        target.idCard = null;
        target.tvProfession = null;
        target.ivCardAvatar = null;
        target.ivFrontCard = null;
        target.btnSubmit = null;
        target.gifCardAvatar = null;
        target.gifFrontCard = null;
    }
}
