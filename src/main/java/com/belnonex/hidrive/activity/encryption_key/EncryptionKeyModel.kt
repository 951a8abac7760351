/*
 * Builds the state of an encryption key screen on request. Each loadScreen signal fetches feature
 * availability and the current user in parallel, then turns that pair and the stored "root" key
 * into one screen state, which goes to the state subject. onStart must run before loadScreen,
 * because signals sent to the publish subject before anything subscribes are dropped. onStop drops
 * the pipeline, and a later onStart can build it again. A failure inside a load becomes an Error
 * state rather than reaching the error subject.
 */
package com.belnonex.hidrive.activity.encryption_key

import com.belnonex.hidrive.api.bll.user.UserMeGateway
import com.belnonex.hidrive.core.annotations.availability.Encryption
import com.belnonex.hidrive.core.api.dal.User
import com.belnonex.hidrive.core.utils.availability.RxAvailability
import com.belnonex.hidrive.manager.EncryptionManager
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class EncryptionKeyModel(
        private val encryptionManager: EncryptionManager,
        private val userGateway: UserMeGateway<User>,
        private val encryptionFeatureAvailability: RxAvailability,
        defaultState: EncryptionKey.State = EncryptionKey.State.None(),
        private val scheduler: Scheduler = Schedulers.computation()) : EncryptionKey.Model {

    /**
     * Injected entry point, which starts in State.None and runs loads on the computation
     * scheduler.
     */
    @Inject
    constructor(encryptionManager: EncryptionManager,
                userGateway: UserMeGateway<User>,
                @Encryption encryptionFeatureAvailability: RxAvailability) :
            this(encryptionManager, userGateway, encryptionFeatureAvailability, EncryptionKey.State.None())

    /**
     * Replays the latest state to each new subscriber, so a presenter that attaches after a load
     * still sees its result.
     */
    override val state: BehaviorSubject<EncryptionKey.State> = BehaviorSubject.createDefault(defaultState)
    override val error: PublishSubject<Throwable> = PublishSubject.create()

    private val compositeDisposable = CompositeDisposable()
    private val loadScreen: PublishSubject<Unit> = PublishSubject.create()

    override fun onStart() {
        compositeDisposable.addAll(
                loadScreen.flatMap {
                    // Both sources must succeed; if either fails, the zip fails and onErrorReturn
                    // below yields State.Error.
                    Single.zip(
                            loadEncryptionFeatureAvailability(),
                            loadUserEntity(),
                            BiFunction<Boolean, User, Pair<Boolean, Boolean>> { isEncryptionFeatureAvailable, userEntity ->
                                return@BiFunction Pair(isEncryptionFeatureAvailable, userEntity.isAdmin) }
                    )
                    .map { (isEncryptionFeatureAvailable, isUserAdmin) ->
                        return@map when {
                            // Cases are checked in order: with the feature off, the placeholder
                            // wins even if a key is stored, and a stored key wins over the admin
                            // check.
                            !isEncryptionFeatureAvailable -> EncryptionKey.State.ShowPlaceholderView()
                            encryptionManager.hasUserKey("root") -> {
                                val encryptionKey = encryptionManager.getKeyPair("root")
                                EncryptionKey.State.ShowKeyImportedView(encryptionKey.key_data.toString())
                            }
                            isUserAdmin -> EncryptionKey.State.ShowImportKeyView(UserRole.ADMIN)
                            else -> EncryptionKey.State.ShowImportKeyView(UserRole.USER)
                        }
                    }
                    .subscribeOn(scheduler)
                    .onErrorReturn { error -> EncryptionKey.State.Error(error) }
                    .toObservable()
                    .startWith(EncryptionKey.State.Processing())
                }.subscribe(
                        { state.onNext(it) },
                        { error.onNext(it) })
        )
    }

    override fun onStop() {
        // clear rather than dispose keeps the container usable, so a later onStart can subscribe
        // again.
        compositeDisposable.clear()
    }

    override fun loadScreen() {
        loadScreen.onNext(Unit)
    }

    /**
     * Load encryption feature availability.
     */
    private fun loadEncryptionFeatureAvailability(): Single<Boolean> {
       return encryptionFeatureAvailability.available()
    }

    /**
     * Load user entity.
     *
     * @return Single<User> - the loaded user instance
     */
    private fun loadUserEntity(): Single<User> {
        return Single.create<User> { emitter ->
            val userResult = userGateway.execute().blockingFirst()
            if (userResult.error == null) {
                if (!emitter.isDisposed) emitter.onSuccess(userResult.result)
            } else {
                // The gateway's error is rewrapped as a new Exception that keeps only its
                // localized message.
                if (!emitter.isDisposed) emitter.onError(Exception(userResult.error.localizedMessage))
            }
        }.subscribeOn(scheduler)
    }
}
