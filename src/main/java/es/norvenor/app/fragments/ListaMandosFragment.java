package es.norvenor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.norvenor.app.R;
import es.norvenor.app.adapters.JMASavedDeviceAdapter;
import es.norvenor.app.model.JMASavedDevice;
import es.norvenor.app.model.sqlite.JMADatabase;

import java.util.List;

/**
 * Lists the remotes stored in the local database.
 */
public class ListaMandosFragment extends Fragment {
	List<JMASavedDevice> devices;
	JMASavedDeviceAdapter listAdapter;
	@BindView(R.id.listview_mandos) ListView listView;

	/**
	 * One shared instance until it is destroyed. getInstance() returns the same fragment, so its
	 * fields persist between uses; once destroyed, the next call makes a new one.
	 */
	private static ListaMandosFragment instance;

	//Singleton functions for Fragment
	public static ListaMandosFragment getInstance() {
		if (instance == null) {
			instance = new ListaMandosFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lista_mandos_fragment, container, false);
		ButterKnife.bind(this, view);

		//Get associated remotes from database and set on list
		devices = JMADatabase.getInstance(getActivity()).getAllMandosAsociados();
		listAdapter = new JMASavedDeviceAdapter(getActivity(), R.layout.row_btdevice, devices, false, 0);
		listView.setAdapter(listAdapter);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the shared instance, with its list and its activity
		instance = null;
	}
}
