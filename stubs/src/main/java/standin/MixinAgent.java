// Stand-in for Forge's mixin loader: a java agent weaving @Inject handlers (HEAD, TAIL) into their targets.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.*;

public final class MixinAgent implements ClassFileTransformer, Opcodes {
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = CI + "Returnable";

    private record Inj(String mixin, String copyName, MethodNode handler, List<String> methods, List<String> at, boolean cancellable) {
        boolean matches(MethodNode m) {
            Type[] hp = Type.getArgumentTypes(handler.desc), tp = Type.getArgumentTypes(m.desc);
            return methods.contains(m.name) && (m.access & ACC_STATIC) == (handler.access & ACC_STATIC)
                    && hp.length == tp.length + 1 && Arrays.equals(Arrays.copyOf(hp, tp.length), tp);
        }
    }

    private static final Map<String, List<Inj>> TARGETS = new HashMap<>();

    public static void premain(String args, Instrumentation inst) throws Exception {
        ClassLoader sys = ClassLoader.getSystemClassLoader();
        for (Enumeration<URL> e = sys.getResources("META-INF/MANIFEST.MF"); e.hasMoreElements(); ) {
            String configs;
            try (InputStream in = e.nextElement().openStream()) {
                configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
            }
            if (configs == null) continue;
            for (String config : configs.split(",")) {
                JsonObject o;
                try (InputStream in = sys.getResourceAsStream(config.trim())) {
                    o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
                // Mixins from the client and server lists are all applied; Mixin applies each of
                // those lists only on its own side.
                for (String key : List.of("mixins", "client", "server")) {
                    if (o.has(key)) for (JsonElement m : o.getAsJsonArray(key)) {
                        addMixin(read(sys, (o.get("package").getAsString() + "." + m.getAsString()).replace('.', '/')));
                    }
                }
            }
        }
        inst.addTransformer(new MixinAgent());
    }

    private static void addMixin(ClassReader reader) {
        ClassNode mx = new ClassNode();
        reader.accept(mx, ClassReader.SKIP_FRAMES);
        Map<String, Object> mixin = values(find(mx.visibleAnnotations, mx.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;"));
        List<String> targets = new ArrayList<>();
        for (Object t : list(mixin.get("value"))) targets.add(((Type) t).getInternalName());
        for (Object t : list(mixin.get("targets"))) targets.add(((String) t).replace('.', '/'));
        String simple = mx.name.substring(mx.name.lastIndexOf('/') + 1);
        for (MethodNode m : mx.methods) {
            // Only @Inject methods are woven in; Mixin also merges the mixin's other methods and
            // fields and handles @Shadow, @Overwrite, @Redirect and @Accessor, all of which are
            // ignored here.
            AnnotationNode a = find(m.visibleAnnotations, m.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/Inject;");
            if (a == null) continue;
            Map<String, Object> inject = values(a);
            List<String> names = new ArrayList<>(), at = new ArrayList<>();
            // Any descriptor in the method string is dropped, so every overload whose arguments
            // fit is matched; Mixin targets only the given descriptor.
            for (Object n : list(inject.get("method"))) names.add(((String) n).replaceAll("\\(.*", ""));
            for (Object p : list(inject.get("at"))) {
                String point = (String) values((AnnotationNode) p).get("value");
                if (point.equals("HEAD") || point.equals("TAIL")) at.add(point);
                else System.err.println("[mixin] " + mx.name + "." + m.name + ": @At(\"" + point + "\") is not supported");
            }
            Inj inj = new Inj(mx.name, "mixin$" + simple + "$" + m.name, m, names, at, Boolean.TRUE.equals(inject.get("cancellable")));
            for (String t : targets) TARGETS.computeIfAbsent(t, k -> new ArrayList<>()).add(inj);
        }
    }

    private static AnnotationNode find(List<AnnotationNode> visible, List<AnnotationNode> invisible, String desc) {
        for (List<AnnotationNode> l : Arrays.asList(visible, invisible)) {
            if (l != null) for (AnnotationNode a : l) if (a.desc.equals(desc)) return a;
        }
        return null;
    }

    private static Map<String, Object> values(AnnotationNode a) {
        Map<String, Object> m = new HashMap<>();
        if (a != null && a.values != null) for (int i = 0; i < a.values.size(); i += 2) m.put((String) a.values.get(i), a.values.get(i + 1));
        return m;
    }

    private static List<?> list(Object o) {
        return o == null ? List.of() : (List<?>) o;
    }

    private static ClassReader read(ClassLoader loader, String internalName) {
        try (InputStream in = loader.getResourceAsStream(internalName + ".class")) {
            return in == null ? null : new ClassReader(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public byte[] transform(ClassLoader l, String name, Class<?> c, ProtectionDomain d, byte[] bytes) {
        List<Inj> injs = name == null ? null : TARGETS.get(name);
        if (injs == null) return null;
        try {
            ClassLoader loader = l != null ? l : ClassLoader.getSystemClassLoader();
            ClassNode cn = new ClassNode();
            new ClassReader(bytes).accept(cn, ClassReader.SKIP_FRAMES);
            for (MethodNode m : cn.methods) {
                if (m.instructions.size() == 0) continue;
                AbstractInsnNode first = m.instructions.getFirst(), last = null;
                for (AbstractInsnNode i : m.instructions) if (i.getOpcode() >= IRETURN && i.getOpcode() <= RETURN) last = i;
                for (Inj j : injs) {
                    if (!j.matches(m)) continue;
                    for (String at : j.at) {
                        boolean head = at.equals("HEAD");
                        if (head || last != null) m.instructions.insertBefore(head ? first : last, call(name, m, j, head));
                    }
                }
            }
            for (Inj j : injs) cn.methods.add(copy(j, name));
            ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
                @Override
                protected String getCommonSuperClass(String a, String b) {
                    List<String> supers = supers(a);
                    for (String s : supers(b)) if (supers.contains(s)) return s;
                    return "java/lang/Object";
                }

                private List<String> supers(String n) {
                    List<String> chain = new ArrayList<>();
                    while (n != null) {
                        chain.add(n);
                        ClassReader r = read(loader, n);
                        n = r == null || (r.getAccess() & ACC_INTERFACE) != 0 ? null : r.getSuperName();
                    }
                    return chain;
                }
            };
            cn.accept(cw);
            return cw.toByteArray();
        } catch (Throwable t) {
            System.err.println("[mixin] failed to apply mixins to " + name);
            t.printStackTrace();
            return null;
        }
    }

    // The handler as a private member of the target, its references to the mixin class pointing at the target.
    private static MethodNode copy(Inj j, String target) {
        MethodNode h = j.handler;
        MethodNode m = new MethodNode((h.access & ~(ACC_PUBLIC | ACC_PROTECTED)) | ACC_PRIVATE, j.copyName, h.desc, h.signature, null);
        h.accept(m);
        m.visibleAnnotations = m.invisibleAnnotations = null;
        m.localVariables = null;
        for (AbstractInsnNode i : m.instructions) {
            if (i instanceof MethodInsnNode mi && mi.owner.equals(j.mixin)) mi.owner = target;
            else if (i instanceof FieldInsnNode fi && fi.owner.equals(j.mixin)) fi.owner = target;
            else if (i instanceof TypeInsnNode ti && ti.desc.equals(j.mixin)) ti.desc = target;
        }
        return m;
    }

    // new CallbackInfo(Returnable)(name, cancellable); handler(this?, args..., ci); at HEAD: if cancelled, return.
    private static InsnList call(String owner, MethodNode m, Inj j, boolean head) {
        Type ret = Type.getReturnType(m.desc);
        Type[] hp = Type.getArgumentTypes(j.handler.desc);
        String cb = ret.getSort() == Type.VOID ? hp[hp.length - 1].getInternalName() : CIR;
        boolean isStatic = (m.access & ACC_STATIC) != 0;
        int var = m.maxLocals++;
        InsnList l = new InsnList();
        l.add(new TypeInsnNode(NEW, cb));
        l.add(new InsnNode(DUP));
        l.add(new LdcInsnNode(m.name));
        l.add(new InsnNode(j.cancellable ? ICONST_1 : ICONST_0));
        l.add(new MethodInsnNode(INVOKESPECIAL, cb, "<init>", "(Ljava/lang/String;Z)V"));
        l.add(new VarInsnNode(ASTORE, var));
        int slot = 0;
        if (!isStatic) l.add(new VarInsnNode(ALOAD, slot++));
        for (Type t : Type.getArgumentTypes(m.desc)) {
            l.add(new VarInsnNode(t.getOpcode(ILOAD), slot));
            slot += t.getSize();
        }
        l.add(new VarInsnNode(ALOAD, var));
        l.add(new MethodInsnNode(isStatic ? INVOKESTATIC : INVOKESPECIAL, owner, j.copyName, j.handler.desc));
        // After a TAIL call the return value is not passed in and cancellation is not checked;
        // Mixin hands a returnable callback the value about to be returned and, when cancellable,
        // returns what the handler set.
        if (!head) return l;
        LabelNode go = new LabelNode();
        l.add(new VarInsnNode(ALOAD, var));
        l.add(new MethodInsnNode(INVOKEVIRTUAL, CI, "isCancelled", "()Z"));
        l.add(new JumpInsnNode(IFEQ, go));
        if (ret.getSort() != Type.VOID) {
            boolean primitive = ret.getSort() < Type.ARRAY;
            l.add(new VarInsnNode(ALOAD, var));
            l.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, primitive ? "getReturnValue" + ret.getDescriptor() : "getReturnValue",
                    "()" + (primitive ? ret.getDescriptor() : "Ljava/lang/Object;")));
            if (!primitive) l.add(new TypeInsnNode(CHECKCAST, ret.getInternalName()));
        }
        l.add(new InsnNode(ret.getOpcode(IRETURN)));
        l.add(go);
        return l;
    }
}
