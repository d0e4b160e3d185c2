/*
 * Moves beacons between the beacon DAO and the rest of the app. Active-beacon rows become
 * org.altbeacon Beacon objects and uuid rows become PulsateBeacon objects, with the reverse
 * conversion on writes. Reads return a Single that queries on the io scheduler, delivers on the
 * Android main thread and turns any error into an empty list. Writes subscribe immediately and
 * return nothing, so callers can neither wait for nor cancel them, and their outcomes are only
 * logged.
 */
package com.obvora.internal.data.room.beacon;

import android.app.Activity;
import android.app.Application;

import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.pulsate.managers.PulsateBaseManager;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.altbeacon.beacon.Beacon;

@Singleton
public class PulsateBeaconDataManager extends PulsateBaseManager {
	/**
	 * Every query here goes through this database's pulsateBeaconDao().
	 */
	private final PulsateAppDatabase mPulsateAppDatabase;

	@Inject
	public PulsateBeaconDataManager(Application application,
									PulsateAppDatabase appDatabase) {
		super(application);
		mPulsateAppDatabase = appDatabase;
		registerApplicationLifeCallbacks();
	}

	/**
	 * The base manager's lifecycle hooks do nothing in this class.
	 */
	@Override
	public void onApplicationStart() {

	}

	@Override
	public void onApplicationStop() {

	}

	@Override
	public void onActivityResume(Activity activity) {

	}

	public Single<List<Beacon>> getActiveBeaconList() {
		// Any failure, whether in the query or the mapping, yields an empty list, so a subscriber
		// cannot tell a failed read from an empty table.
		return mPulsateAppDatabase.pulsateBeaconDao().getAllActiveBeacons()
			.map(pulsateBeaconDBOs -> {
				List<Beacon> beaconList = new ArrayList<>();
				for (PulsateActiveBeaconDBO pulsateBeaconDBO : pulsateBeaconDBOs) {
					Beacon beacon = new Beacon.Builder()
						.setId1(pulsateBeaconDBO.id1)
						.setId2(pulsateBeaconDBO.id2)
						.setId3(pulsateBeaconDBO.id3).build();
					beaconList.add(beacon);
				}
				return beaconList;
			})
			.onErrorReturn(throwable -> new ArrayList<>())
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread());
	}

	public void deleteActiveBeacon(Beacon beacon) {
		// Each id becomes a string by appending "", the same conversion insertActiveBeacon uses,
		// so a beacon removes the row stored for it; a null id becomes the text "null" on both
		// paths.
		Completable.fromAction(() -> mPulsateAppDatabase.pulsateBeaconDao().deleteActiveBeacon(beacon.getId1() + "", beacon.getId2() + "", beacon.getId3() + ""))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnError(throwable -> {
				// This log sits after observeOn, so it runs on the main thread before the error
				// reaches onError below.
				PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Deleting Active Beacon failed");
			})
			.doOnComplete(() -> {
				PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Deleted Active Beacon from database");
			}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new CompletableObserver() {
				@Override
				public void onSubscribe(Disposable d) {
				}

				@Override
				public void onComplete() {
				}

				@Override
				public void onError(Throwable e) {
					// The error was already logged by doOnError; here it is only printed, and
					// nothing retries the delete.
					e.printStackTrace();
				}
			});
	}

	public void insertActiveBeacon(Beacon beacon) {
		// The row is built on the calling thread from the beacon's ids before the write is
		// scheduled.
		PulsateActiveBeaconDBO dbo = new PulsateActiveBeaconDBO(beacon.getId1() + "", beacon.getId2() + "", beacon.getId3() + "");
		// Because the DAO insert uses REPLACE, a row that collides on a unique key is overwritten
		// rather than causing a failure.
		Completable.fromAction(() -> mPulsateAppDatabase.pulsateBeaconDao().insertActiveBeacon(dbo))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnError(throwable -> {
				PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Inserting Active Beacon failed");
			})
			.doOnComplete(() -> {
				PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Inserted Active Beacon into database");
			}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new CompletableObserver() {
				@Override
				public void onSubscribe(Disposable d) {
				}

				@Override
				public void onComplete() {
				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}
			});
	}

	public Single<List<PulsateBeacon>> getBeaconList() {
		// Same read pattern as getActiveBeaconList: one PulsateBeacon per stored uuid, or an empty
		// list on any error.
		return mPulsateAppDatabase.pulsateBeaconDao().getAllBeacons()
			.map(pulsateBeaconDBOs -> {
				List<PulsateBeacon> beaconList = new ArrayList<>();
				for (PulsateBeaconDBO pulsateBeaconDBO : pulsateBeaconDBOs) {
					PulsateBeacon pulsateBeacon = new PulsateBeacon(pulsateBeaconDBO.uuid);
					beaconList.add(pulsateBeacon);
				}
				return beaconList;
			})
			.onErrorReturn(throwable -> new ArrayList<>())
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread());
	}

	public void insertBeacons(List<PulsateBeacon> beaconList) {
		PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "InsertBeacons");

		// An empty list returns before anything is deleted, so the stored beacons are kept, not
		// cleared.
		if (beaconList.isEmpty()) {
			PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "InsertBeacons failed - beacons.isEmpty()");
			return;
		}

		// The uuids are copied into a new list before subscribing, so later changes to beaconList
		// do not change what is written.
		List<PulsateBeaconDBO> beaconDBOList = new ArrayList<>();
		for (PulsateBeacon beacon : beaconList) {
			beaconDBOList.add(new PulsateBeaconDBO(beacon.uuid));
		}

		// Replaces the table contents: andThen starts the insert only after deleteAllBeacons
		// completes, so a failed delete skips the insert and goes straight to onError. The delete
		// and the insert are separate transactions. For three beacons, the table is emptied, three
		// rows are inserted and "3 Beacons inserted into database" is logged.
		Completable.fromAction(() -> mPulsateAppDatabase.pulsateBeaconDao().deleteAllBeacons())
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnError(throwable -> {
				PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Deleting beacons failed");
			})
			.doOnComplete(() -> {
				PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "All beacons deleted");
			})
			.andThen(Completable.fromAction(() -> mPulsateAppDatabase.pulsateBeaconDao().insertBeacons(beaconDBOList)).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnError(throwable -> {
					PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Inserting Beacons failed");
				})
				.doOnComplete(() -> {
					PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, beaconDBOList.size() + " Beacons inserted into database");
				}))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new CompletableObserver() {
				@Override
				public void onSubscribe(Disposable d) {
				}

				@Override
				public void onComplete() {
					// Reached only when both the delete and the insert have succeeded.
					PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Delete and then insert beacons completed");
				}

				@Override
				public void onError(Throwable e) {
					PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Delete and then insert beacons failed");
					e.printStackTrace();
				}
			});
	}
}
