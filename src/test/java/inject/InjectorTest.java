/*
 * Checks the lookup rules of Injector and InjectionScope: by exact type, by supertype, by name,
 * and by falling back to a parent. Injection runs through AnnotatedFields.injectFields on small
 * fixture classes whose @Inject fields each exercise one rule. The last test checks that a missing
 * value fails unless the field is marked with FragmentScope.
 */
package inject;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;

import app.core.AnnotatedFields;
import app.mvp.FragmentScope;
import app.ui.tag.Described;
import app.ui.tag.Inject;

import com.mimevel.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The injection rules as the screen framework relies on them: by type, supertype, name, parent. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class InjectorTest {

    interface Host {
    }

    static class Controller implements Host {
    }

    static class Settings {
    }

    /**
     * Four fields, one per rule: a plain type, an interface, the Context, and a name.
     */
    static class Screen {
        @Inject Settings settings;
        @Inject Host host;
        @Inject Context context;
        @Inject @Described("adFree") Object adFree;
    }

    /**
     * The FragmentScope-marked field may stay unfilled; the plain Controller field must be
     * supplied.
     */
    static class Optional {
        @Inject @FragmentScope Settings settings;
        @Inject Controller required;
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /** add() answers for every supertype and interface; addTyped() only for the type it names. */
    @Test
    public void valuesResolveByTypeAndSupertype() {
        Controller typed = new Controller();
        Controller added = new Controller();
        // Both controllers are registered, yet an exact Controller request returns typed, while
        // Host and Object requests reach added.
        Injector injector = new Injector(app).addTyped(Controller.class, typed).add(added);

        assertSame(typed, injector.getValue(this, Controller.class, null, null));
        assertSame(added, injector.getValue(this, Host.class, null, null));
        assertSame(added, injector.getValue(this, Object.class, null, null));
    }

    /** A named request matches only that name, for any type the value is an instance of. */
    @Test
    public void namedValuesResolveByNameAndTheValuesType() throws Exception {
        Controller handler = new Controller();
        // The handler is bound under a name with Object as its type; the extra unnamed Controller
        // shows that named requests ignore unnamed values.
        Injector injector = new Injector(app).bind("dgm:handler", Object.class, handler).add(new Controller());
        Described name = Screen.class.getDeclaredField("adFree").getAnnotation(Described.class);

        // Before addNamed there is no value named adFree, so the request returns null even though
        // an unnamed Object is present.
        assertNull(injector.getValue(this, Object.class, null, name));
        injector.addNamed("adFree", "yes");
        assertSame("yes", injector.getValue(this, Object.class, null, name));
        Described handlerName = Handler.class.getDeclaredField("handler").getAnnotation(Described.class);
        // Bound as Object but asked for as Host, the handler is still found because it implements
        // Host; asking for Settings under the same name returns null.
        assertSame(handler, injector.getValue(this, Host.class, null, handlerName));
        assertNull(injector.getValue(this, Settings.class, null, handlerName));
    }

    static class Handler {
        @Inject @Described("dgm:handler") Host handler;
    }

    /**
     * A screen scope asks its parents for what it lacks; its own bindings win; a Context request
     * gets the scope's context, which leads back to the scope (how a nested injector finds its chain).
     */
    @Test
    public void scopesFallBackToTheirParents() {
        Settings settings = new Settings();
        Controller outer = new Controller();
        Controller inner = new Controller();
        Injector root = new Injector(app).add(settings).add(outer).addNamed("adFree", Boolean.TRUE);
        // The scope wraps a child Injector whose parent is root, and binds Host to inner.
        InjectionScope scope = new InjectionScope(new Injector(root)).bind(Host.class, inner);

        Screen screen = new Screen();
        AnnotatedFields.injectFields(screen, scope);

        assertSame(settings, screen.settings);
        // Root also answers Host with outer, but the scope's own binding takes precedence.
        assertSame(inner, screen.host);
        assertSame(Boolean.TRUE, screen.adFree);
        // The injected context leads back to the scope, so an Injector built from it takes the
        // scope as its parent and finds Settings through scope and root.
        assertSame(scope, ParentInjector.find(screen.context));
        Injector nested = new Injector(screen.context);
        assertSame(scope, nested.getParent());
        assertSame(settings, nested.getValue(this, Settings.class, null, null));
    }

    /** A value nobody supplies fails the injection, unless the field is marked optional. */
    @Test
    public void missingValuesFailUnlessOptional() {
        Optional optional = new Optional();
        Controller controller = new Controller();
        // Only the Controller is supplied, so the optional field stays null while the required one
        // is filled.
        AnnotatedFields.injectFields(optional, new Injector(app).addTyped(Controller.class, controller));
        assertNull(optional.settings);
        assertSame(controller, optional.required);

        // With nothing supplied, the required Controller field makes injectFields throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> AnnotatedFields.injectFields(new Optional(), new Injector(app)));
    }
}
